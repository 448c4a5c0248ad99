/*
 * Stand-in for the Renlara ad SDK's state receiver, which is outside code. STATE_CHANGE with the
 * install.app type hands the package to AdDownloadManager.startDownload; remove.app cancels the
 * package's notification; CLEAR_NOTICE needs nothing, its notification being gone.
 */
package com.renlara.sdk.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renlara.sdk.other.AdDownloadManager;

public class RenlaraStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!"com.renlara.sdk.action.STATE_CHANGE".equals(intent.getAction()) || intent.getData() == null) {
			return;
		}
		String packageName = intent.getData().getSchemeSpecificPart();
		String type = intent.getStringExtra("com.renlara.extra.receive.action.type");
		if ("com.renlara.extra.install.app".equals(type)) {
			AdDownloadManager.getInstance().startDownload(context, packageName);
		} else if ("com.renlara.extra.remove.app".equals(type)) {
			NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mgr.cancel(packageName.hashCode());
		}
	}
}
