/*
 * Checks what AdDownloadManager does when a download finishes and when its notification is tapped,
 * with the receiver registered under its full manifest filter so the tap's broadcast reaches it.
 * Reported events are read from log lines, joined in order, and notifications are looked up by the
 * hash code of the package name.
 */
package com.renlara.sdk.other;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** onDownloadComplete is called as the SDK's downloader, which is not rebuilt, would call it. */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowNotificationManager notifications =
			shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	@Before
	public void registerReceiverWithManifestFilter() {
		// Robolectric registers a manifest receiver with its actions alone; Android keeps the
		// manifest's whole filter, here with its data scheme, so the receiver gets that one.
		ShadowApplication.Wrapper registered = shadowOf(app).getRegisteredReceivers().get(0);
		// GET_RESOLVED_FILTER returns the manifest filter matching this action with a package:
		// URI; the receiver is registered again with it in place of the actions-only one.
		Intent state = new Intent("com.renlara.sdk.action.STATE_CHANGE", Uri.parse("package:any"));
		IntentFilter filter = app.getPackageManager()
				.queryBroadcastReceivers(state, PackageManager.GET_RESOLVED_FILTER).get(0).filter;
		app.unregisterReceiver(registered.broadcastReceiver);
		app.registerReceiver(registered.broadcastReceiver, filter);
	}

	/**
	 * The temporary file makes the APK exist on disk; autoInstall 0 waits for the notification, 1
	 * starts the installer at once.
	 */
	private AdTask downloaded(String packageName, int autoInstall) throws Exception {
		AdTask task = new AdTask();
		task.appPackageName = packageName;
		task.appName = "Hoop Stars";
		task.adToken = "token-" + packageName;
		task.adBillingMode = 2;
		task.autoInstall = autoInstall;
		File apk = File.createTempFile("download", ".apk");
		task.filePath = apk.getPath();
		return task;
	}

	private static String reportedEvents() {
		StringBuilder events = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventReporter")) {
			events.append(item.msg).append('|');
		}
		return events.toString();
	}

	/**
	 * Sending the content intent broadcasts to the receiver, and idling lets it run before the
	 * checks.
	 */
	private void tap(Notification notification) throws Exception {
		notification.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void finishedDownloadNotifiesAndTapInstallsThroughReceiver() throws Exception {
		AdTask task = downloaded("com.example.hoops", 0);
		AdDownloadManager.getInstance().onDownloadComplete(app, task);
		// Completion reports event 4 with the task's token and billing mode, keeps the task under
		// its package and posts a notification whose delete intent clears it by package URI.
		assertEquals("event 4 token token-com.example.hoops billing 2|", reportedEvents());
		assertSame(task, DownloadRecords.getInstance().get(app, "com.example.hoops"));

		Notification notification = notifications.getNotification("com.example.hoops".hashCode());
		assertEquals("Hoop Stars", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("下载完成，点击即可安装！", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent clear = shadowOf(notification.deleteIntent).getSavedIntent();
		assertEquals("com.renlara.sdk.action.CLEAR_NOTICE", clear.getAction());
		assertEquals("package:com.example.hoops", clear.getDataString());

		// The tap reports event 5 and starts the installer for the downloaded file.
		tap(notification);
		assertEquals("event 4 token token-com.example.hoops billing 2|event 5 token token-com.example.hoops billing 2|",
				reportedEvents());
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(new File(task.filePath).toURI().getPath(), installer.getData().getPath());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The remove.app broadcast that follows the install takes the notification down.
		assertNull(notifications.getNotification("com.example.hoops".hashCode()));

		// With the file gone, a tap only shows a toast and starts nothing.
		new File(task.filePath).delete();
		AdDownloadManager.getInstance().createNotification(app, task);
		tap(notifications.getNotification("com.example.hoops".hashCode()));
		assertEquals("找不到本地安装文件，请重新下载吧", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void startDownloadWithoutRecordLaunchesInstalledAppOrSaysItIsMissing() {
		// Without a saved task, startDownload launches the package if installed, as the app itself
		// is, and otherwise shows a toast.
		AdDownloadManager.getInstance().startDownload(app, app.getPackageName());
		assertEquals(Intent.ACTION_MAIN, shadowOf(app).getNextStartedActivity().getAction());

		AdDownloadManager.getInstance().startDownload(app, "com.example.absent");
		assertEquals("找不到已安装的应用程序。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void autoInstallAndReadyNotification() throws Exception {
		AdTask task = downloaded("com.example.auto", 1);
		AdDownloadManager.getInstance().onDownloadComplete(app, task);
		// With autoInstall 1 the installer starts at once and the task stays recorded, so a ready
		// notification can follow; an unknown package gets none.
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
		assertSame(task, DownloadRecords.getInstance().get(app, "com.example.auto"));

		AdDownloadManager.getInstance().showReadyNotification(app, "com.example.auto");
		Notification ready = notifications.getNotification("com.example.auto".hashCode());
		assertEquals("下载多辛苦，不装好可惜!", ready.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		AdDownloadManager.getInstance().showReadyNotification(app, "com.example.unknown");
		assertNull(notifications.getNotification("com.example.unknown".hashCode()));
	}

	@Test
	public void savedTaskCallsLeaveUnknownPackageAlone() {
		// None of these calls writes the ads history key for a package with no saved task.
		AdDownloadManager manager = AdDownloadManager.getInstance();
		manager.markTaskFinished(app, "com.example.unknown");
		manager.resetTask(app, "com.example.unknown");
		manager.restorePendingTask(app, "com.example.unknown");
		assertFalse(app.getSharedPreferences("renlara", 0).contains("com.renlara.popup.key.ads.history"));
	}
}
