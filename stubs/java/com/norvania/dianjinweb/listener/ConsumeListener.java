/*
 * Stand-in for the DianJin points service's consume listener, which is outside code.
 */
package com.norvania.dianjinweb.listener;

public interface ConsumeListener {
	void onSuccess();

	void onError(int errorCode, String errorMsg);
}
