/*
 * Stand-in for the Renlara ad SDK's download task, which is outside code: the fields that
 * AdDownloadManager reads and writes.
 */
package com.renlara.sdk.other;

public class AdTask {
	public String appPackageName;
	public String appName;
	public String appIconUrl;
	public String filePath;
	public String adToken;
	public int adBillingMode;
	public int autoInstall;
	public int state;
}
