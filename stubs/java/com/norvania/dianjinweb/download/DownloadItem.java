/*
 * Stand-in for the DianJin offer wall's download item, which is outside code: its state and the
 * downloaded file.
 */
package com.norvania.dianjinweb.download;

public class DownloadItem {
	public enum State { DISPLAY, DOWNLOADING, PAUSE, FAILED, UPDATEABLE, COMPLETED }

	public State state = State.DISPLAY;
	public String filePath;
}
