/*
 * Checks how StateButton's click handling moves a DownloadItem between states, chosen by the
 * item's state and the button's mode, and that the listener the caller sets still runs afterwards.
 */
package com.norvania.dianjinweb.download;

import android.app.Application;
import android.content.Intent;

import com.norvania.dianjinweb.download.DownloadItem.State;
import com.norvania.dianjinweb.view.StateButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ButtonClickListenerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private int ownClicks;

	/**
	 * Each button owns a fresh item; the caller's listener counts clicks, so the totals show it
	 * ran once per tap.
	 */
	private StateButton button(State state, StateButton.Mode mode) {
		DownloadItem item = new DownloadItem();
		item.state = state;
		item.filePath = "/sdcard/offer.apk";
		StateButton button = new StateButton(app, item);
		button.setMode(mode);
		button.setOnClickListener(v -> ownClicks++);
		return button;
	}

	@Test
	public void tapsStartPauseAndResumeDownloadThenOwnListenerRuns() {
		// DISPLAY starts the download, a tap while downloading pauses it and one while paused
		// resumes it, with the label following each state.
		StateButton button = button(State.DISPLAY, StateButton.Mode.NORMAL);
		assertEquals("下载", button.getText().toString());
		button.performClick();
		assertEquals(State.DOWNLOADING, StateButton.getDownloadItem(button).state);
		assertEquals("暂停", button.getText().toString());
		button.performClick();
		assertEquals(State.PAUSE, StateButton.getDownloadItem(button).state);
		assertEquals("继续", button.getText().toString());
		button.performClick();
		assertEquals(State.DOWNLOADING, StateButton.getDownloadItem(button).state);
		assertEquals(3, ownClicks);
	}

	@Test
	public void eachStateAndModeTakesItsBranch() {
		for (State state : new State[] { State.FAILED, State.UPDATEABLE }) {
			StateButton button = button(state, StateButton.Mode.NORMAL);
			button.performClick();
			assertEquals(State.DOWNLOADING, StateButton.getDownloadItem(button).state);
		}

		// A completed item opens the installer for its path as a file URI and keeps its state.
		StateButton completed = button(State.COMPLETED, StateButton.Mode.NORMAL);
		completed.performClick();
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("file:///sdcard/offer.apk", installer.getDataString());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(State.COMPLETED, StateButton.getDownloadItem(completed).state);

		// In the cancel and delete modes a tap on a running download returns it to DISPLAY; 2 + 1
		// + 2 taps give 5 clicks.
		for (StateButton.Mode mode : new StateButton.Mode[] { StateButton.Mode.CANCEL, StateButton.Mode.DELETE }) {
			StateButton button = button(State.DOWNLOADING, mode);
			button.performClick();
			assertEquals(State.DISPLAY, StateButton.getDownloadItem(button).state);
		}
		assertEquals(5, ownClicks);
	}
}
