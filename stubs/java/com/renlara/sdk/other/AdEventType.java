/*
 * Stand-in for the Renlara ad SDK's event types, which are outside code: each with its own code.
 */
package com.renlara.sdk.other;

public enum AdEventType {
	APP_DOWNLOAD_COMPLETED(4),
	APP_INSTALL_OPEN(5);

	public final int code;

	AdEventType(int code) {
		this.code = code;
	}
}
