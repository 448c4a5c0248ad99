/*
 * Stand-in for the Renlara ad SDK's popup-ad listener, which is outside code.
 */
package com.renlara.sdk;

public interface RenlaraPopupAdListener {
	void onError(int errorCode, String errorMessage);

	void onSucceed();
}
