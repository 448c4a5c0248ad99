/*
 * Stand-in for the Renlara ad SDK's ad event, which is outside code: an event code and the ad's
 * token.
 */
package com.renlara.sdk.other;

public class AdEvent {
	public final int code;
	public final String token;

	public AdEvent(int code, String token) {
		this.code = code;
		this.token = token;
	}
}
