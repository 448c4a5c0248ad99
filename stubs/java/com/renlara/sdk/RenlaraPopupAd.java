/*
 * Stand-in for the popup-ad service of the Renlara ad SDK, which is not rebuilt here: it shows no
 * ad, logs the request and answers the listener's onError.
 */
package com.renlara.sdk;

import android.content.Context;
import android.util.Log;

public class RenlaraPopupAd {
	public static final int ERROR_NO_AD = 1;

	public static void prepareAndOpen(Context context, RenlaraPopupAdListener listener) {
		Log.i("RenlaraPopupAd", "popup ad requested");
		listener.onError(ERROR_NO_AD, "no ad is served here");
	}
}
