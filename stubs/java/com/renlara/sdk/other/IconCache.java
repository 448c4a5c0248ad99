/*
 * Stand-in for the Renlara ad SDK's icon cache, which is outside code. Its icons come from the
 * SDK's downloader, which is not rebuilt, so it holds none and answers null.
 */
package com.renlara.sdk.other;

import android.graphics.Bitmap;

public class IconCache {
	private static final IconCache instance = new IconCache();

	public static IconCache getInstance() {
		return instance;
	}

	public Bitmap getBitmap(String url, boolean download) {
		return null;
	}
}
