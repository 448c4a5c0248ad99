/*
 * Stand-in for the DianJin offer wall's download manager, which is outside code. The offers' files
 * come from the ad service, which is not rebuilt, so start and pause only set the item's state;
 * install starts the package installer on the item's file; remove puts the item back on display.
 */
package com.norvania.dianjinweb.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class DownloadManager {
	private static final DownloadManager instance = new DownloadManager();

	public static DownloadManager getInstance() {
		return instance;
	}

	public void start(Context context, DownloadItem item) {
		item.state = DownloadItem.State.DOWNLOADING;
	}

	public void pause(Context context, DownloadItem item) {
		item.state = DownloadItem.State.PAUSE;
	}

	public void install(Context context, DownloadItem item) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(item.filePath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void remove(Context context, DownloadItem item, boolean cancel) {
		item.state = DownloadItem.State.DISPLAY;
	}
}
