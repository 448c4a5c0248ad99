/*
 * Keeps one lazily created instance that tracks app download tasks for ads. Saved tasks are kept
 * in a list persisted under one preferences key and looked up by package name. One pending task is
 * held between a reset and its restore. On a finished download it reports the event, installs at
 * once or records the task, and posts a notification whose tap and dismiss actions send
 * broadcasts.
 */
package com.renlara.sdk.other;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.renlara.sdk.receiver.RenlaraStateReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdDownloadManager {
	private PrefsStore store;  
	private List<AdTask> allTasks;
	private List<AdTask> savedTasks;
	private static AdDownloadManager instance;
	private AdTask pending;
	private AdDownloadManager() {
		store=new PrefsStore();
		allTasks=new ArrayList<AdTask>();
		savedTasks=new ArrayList<AdTask>();
	}
	/**
	 * Linear search by package name. TextUtils.equals treats two nulls as equal, so a null name
	 * matches the first task with a null package. Returns null when nothing matches.
	 */
	private AdTask getTaskByPkg(String packageName){
		AdTask task=null;
		if(savedTasks!=null){
			for(AdTask t: savedTasks){
				if(TextUtils.equals(t.appPackageName, packageName)){
					task=t;
					break;
				}
			}
		}
		return task;
	}
	/**
	 * 获取到下载管理者的实例.
	 */
	public synchronized static AdDownloadManager getInstance(){
		// The method is synchronized on the class, so two threads cannot both see null and create
		// separate instances.
		if(instance==null){
			instance=new AdDownloadManager();
		}
		return instance;
	}
	private void saveTasks(Context context){
		store.saveList(context, "com.renlara.popup.key.ads.history",savedTasks);
	}
	/**
	 * A task counts as installable only if its path is non-empty and the file is still on disk.
	 */
	private boolean hasApkFile(AdTask t){
		String path=t.filePath;
		return !TextUtils.isEmpty(path)&&new File(path).exists();
	}
	private void startInstall(Context context,AdTask t){
		// On success it reports the click event, starts the install, records the task and
		// broadcasts a state change for the package. If the file is missing, it shows a message,
		// drops the task from the saved list and sets its state to 0.
		if(hasApkFile(t)){
			reportClickEvent(context, t);
			AppUtils.installApk(context, t.filePath);
			DownloadRecords.getInstance().add(context, t);
			Intent intent=new Intent("com.renlara.sdk.action.STATE_CHANGE");
			intent.setData(Uri.parse("package:"+t.appPackageName));
			intent.putExtra("com.renlara.extra.receive.action.type", "com.renlara.extra.remove.app");
			intent.putExtra("com.renlara.extra.sender.packagename", context.getPackageName());
			context.sendBroadcast(intent);
		}
		else{
			AppUtils.showMessage(context, "找不到本地安装文件，请重新下载吧");
			removeTask(context, t);
			t.state=0;
		}
	}
	private void removeTask(Context context,AdTask t){
		synchronized (savedTasks) {
			// Saving only when remove found the task avoids rewriting the store for an unknown
			// task.
			if (savedTasks.remove(t)) {
				saveTasks(context);
			}
		}
	}
	private void reportDownloadCompletedEvent(Context context,AdTask t){
		if (t!=null) {
			EventReporter.report(context, 
					new AdEvent(AdEventType.APP_DOWNLOAD_COMPLETED.code, t.adToken),t.adBillingMode);
		}
	}
	private PendingIntent createActionInstall(Context context,String pkgName){
		//只发出广播
		Intent intent=new Intent("com.renlara.sdk.action.STATE_CHANGE");
		// Each package gets its own PendingIntent even with request code 0, because the intent
		// data differs.
		intent.setData(Uri.parse("package:"+pkgName));
		intent.putExtra("com.renlara.extra.receive.action.type", "com.renlara.extra.install.app");
		intent.putExtra("com.renlara.extra.sender.packagename", context.getPackageName());
		return PendingIntent.getBroadcast(context,
				0, intent,
				1);
	}
	private void reportClickEvent(Context context, AdTask t) {
		if(t!=null){
			EventReporter.report(context,new AdEvent(AdEventType.APP_INSTALL_OPEN.code,t.adToken),t.adBillingMode);
		}
	}
	private PendingIntent createActionClear(Context context, String appPkgName){
		Intent intent=new Intent(context, RenlaraStateReceiver.class);
		intent.setAction("com.renlara.sdk.action.CLEAR_NOTICE");
		intent.setData(Uri.parse("package:"+appPkgName));
		return PendingIntent.getBroadcast(context, 
				0, intent, 
				1);
	}
	private void addTask(Context context,AdTask t){
		synchronized (savedTasks) {
			savedTasks.add(t);
			saveTasks(context);
		}
	}
	private void createNotificationReady(Context context, AdTask t){
		try {
			String appName=t.appName;
			String tickerText="["+appName+"]"+"已经准备好了。";
			Notification n=new Notification();
			n.icon=android.R.drawable.stat_sys_download_done;
			n.tickerText=tickerText;
			PendingIntent piInstall=createActionInstall(context,t.appPackageName);
			n.setLatestEventInfo(context, appName, "下载多辛苦，不装好可惜!", piInstall);
			Bitmap b=IconCache.getInstance().getBitmap(t.appIconUrl, false);
			if(b!=null){
				n.contentView.setImageViewBitmap(android.R.id.icon, b);
			}
			NotificationManager mgr=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The package name's hash is the notification id, so the ready and completed
			// notifications for one app replace each other.
			mgr.notify(t.appPackageName.hashCode(), n);
		} catch (Exception e) {
			Log.w("notify:", "warn:", e);
		}
	}
	void onDownloadComplete(Context context,AdTask t){
		if(t!=null){
			//下载完成上报
			reportDownloadCompletedEvent(context, t);
			// startInstall records the task itself when the file exists, so the else branch
			// records it only when no install is started.
			if(t.autoInstall==1){
				startInstall(context, t);
			} else{
				DownloadRecords.getInstance().add(context, t);
				
			}
			createNotification(context, t);
		}
	}
	public void startDownload(Context context,String appPackageName){
		// A recorded download goes to install. Otherwise the app is launched if it is installed,
		// or a message is shown.
		AdTask t=DownloadRecords.getInstance().get(context,appPackageName);
		if(t!=null){
			startInstall(context, t);
		} else{
			if(InstalledApps.getInstance().find(context, appPackageName)!=null){
				try{AppUtils.launchApp(context, appPackageName); }catch(Exception ex){ex.printStackTrace();}
			} else{
				AppUtils.showMessage(context, "找不到已安装的应用程序。");
			}
		}
	}
	void createNotification(Context context,AdTask t){
		try {
			if(t!=null&&t.appPackageName!=null){
				String appName=t.appName;
				String tickerText=appName+"下载完成！";
				Notification n=new Notification();
				n.icon=android.R.drawable.stat_sys_download_done;
				n.defaults=Notification.DEFAULT_SOUND;
				n.flags=Notification.FLAG_AUTO_CANCEL;
				n.tickerText=tickerText;
				PendingIntent action=createActionInstall(context, t.appPackageName);
				n.setLatestEventInfo(context, appName, "下载完成，点击即可安装！", action);
				Bitmap b=IconCache.getInstance().getBitmap(t.appIconUrl, false);
				if(b!=null){
					n.contentView.setImageViewBitmap(android.R.id.icon, b);
				}
				// Dismissing the notification sends the clear broadcast to RenlaraStateReceiver.
				n.deleteIntent=createActionClear(context, t.appPackageName);
				NotificationManager mgr=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Cancelling first clears any earlier notification with the same id before the new
				// one is posted.
				mgr.cancel(t.appPackageName.hashCode());
				mgr.notify(t.appPackageName.hashCode(), n);
			}
		} catch (Exception e) {
			Log.w("notify:", "warn:", e);
		}
	}
	public void showReadyNotification(Context context, String appPackageName){
		AdTask t=DownloadRecords.getInstance().get(context, appPackageName);
		if(t!=null){
			createNotificationReady(context, t);
		}
	}
	public void markTaskFinished(Context context, String packageName){
		AdTask t=getTaskByPkg(packageName);
		if(t!=null){
			t.state=5;
			saveTasks(context);
		}
	}
	public void restorePendingTask(Context context, String packageName){
		// Restores only when the pending task is for the same package. pending is cleared
		// afterward, so a repeated call does nothing.
		if(pending!=null&&TextUtils.equals(pending.appPackageName, packageName)){
			pending.state=5;
			addTask(context, pending);
			pending=null;
		}
	}
	public void resetTask(Context context, String appPackageName){
		AdTask t=getTaskByPkg(appPackageName);
		if(t!=null){
			t.state=0;
			// The task is held here so restorePendingTask can add it back once, with state 5, for
			// the same package.
			pending=t;
			removeTask(context, t);
		}
	}
}
