/*
 * Stand-in for the Renlara ad server's event report, which is not rebuilt: it logs the event's
 * code, token and billing mode under the tag EventReporter.
 */
package com.renlara.sdk.other;

import android.content.Context;
import android.util.Log;

public class EventReporter {
	public static void report(Context context, AdEvent event, int billingMode) {
		Log.i("EventReporter", "event " + event.code + " token " + event.token + " billing " + billingMode);
	}
}
