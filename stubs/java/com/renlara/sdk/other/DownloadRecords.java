/*
 * Stand-in for the Renlara ad SDK's record of finished downloads, which is outside code: one per
 * process, a task kept under its package name.
 */
package com.renlara.sdk.other;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DownloadRecords {
	private static final DownloadRecords instance = new DownloadRecords();
	private final Map<String, AdTask> records = new HashMap<String, AdTask>();

	public static DownloadRecords getInstance() {
		return instance;
	}

	public synchronized void add(Context context, AdTask task) {
		records.put(task.appPackageName, task);
	}

	public synchronized AdTask get(Context context, String packageName) {
		return records.get(packageName);
	}
}
