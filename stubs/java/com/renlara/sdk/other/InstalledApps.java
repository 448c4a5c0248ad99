/*
 * Stand-in for the Renlara ad SDK's installed-app lookup, which is outside code: what the
 * PackageManager knows of a package, or null.
 */
package com.renlara.sdk.other;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class InstalledApps {
	private static final InstalledApps instance = new InstalledApps();

	public static InstalledApps getInstance() {
		return instance;
	}

	public PackageInfo find(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
