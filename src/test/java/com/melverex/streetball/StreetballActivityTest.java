/*
 * Starts StreetballActivity under Robolectric and checks the calls it passes to the native engine
 * and the services StreetballJNI offers back: assets and images, sound effects, music tracks,
 * preferences, toasts, the market link and the name dialog. Engine calls are read back in order
 * from log lines, and each test first clears the managers StreetballJNI builds once and keeps
 * statically. A media provider records every source loaded, so tests can tell which track played
 * and whether it was reloaded.
 */
package com.melverex.streetball;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game as StreetballActivity starts it; the native engine is the logging stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class StreetballActivityTest {
	/**
	 * Every data source the media player is asked for, in the order asked.
	 */
	private final List<DataSource> played = new ArrayList<DataSource>();
	private ActivityController<StreetballActivity> controller;
	private StreetballActivity game;

	@Before
	public void startInFreshProcess() throws Exception {
		// The managers are built once a process; each test stands for a new process.
		for (String name : new String[] { "m_fileManager", "m_soundManager", "m_preferenceManager" }) {
			Field field = StreetballJNI.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		StreetballJNI.m_bEditingName = false;
		// Every source reports 60 seconds of length and no preparation delay, so any track can be
		// loaded and played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(60000, 0);
		});
		// hdpi gives a density of 1.5, which the renderer passes on as "1.50"; setup also resumes,
		// so each call list starts with onResumeView.
		RuntimeEnvironment.setQualifiers("+hdpi");
		controller = Robolectric.buildActivity(StreetballActivity.class).setup();
		game = controller.get();
	}

	private static List<String> engineCalls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("streetballjni")) {
			calls.add(item.msg);
		}
		return calls;
	}

	private StreetballGLView view() {
		return (StreetballGLView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Takes x, y pairs, one per pointer, with ids 0, 1 and so on: touch(ACTION_MOVE, 11, 21, 31,
	 * 41) moves two pointers.
	 */
	private static MotionEvent touch(int action, float... xy) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int p = 0; p < properties.length; p++) {
			properties[p] = new MotionEvent.PointerProperties();
			properties[p].id = p;
			coords[p] = new MotionEvent.PointerCoords();
			coords[p].x = xy[2 * p];
			coords[p].y = xy[2 * p + 1];
		}
		return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsGlViewWhoseRendererDrivesEngineWithDensity() throws Exception {
		// The renderer is private to GLSurfaceView, so it is read by reflection and its callbacks
		// are called by hand with no GL objects.
		Field rendererField = GLSurfaceView.class.getDeclaredField("mRenderer");
		rendererField.setAccessible(true);
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) rendererField.get(view());
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 480, 800);
		renderer.onDrawFrame(null);
		assertEquals(Arrays.asList("onResumeView", "onSurfaceCreated", "onSurfaceChanged 480 800 1.50", "onDrawFrame"),
				engineCalls());
	}

	@Test
	public void touchesReachEngineUnlessNameIsEdited() {
		// Puts pointer index 1 into the action, so POINTER_DOWN and POINTER_UP refer to the second
		// finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		StreetballGLView view = view();
		assertTrue(view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20)));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 10, 20, 30, 40));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 11, 21, 31, 41));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 11, 21));
		// Each call gives an action (0 down, 1 move, 2 up), a pointer id and coordinates; the
		// second finger going down or up is sent as a move of pointer 0 plus a down or up of
		// pointer 1, so five events make eight calls.
		assertEquals(Arrays.asList("onResumeView", "inputevent 0 0 10.0 20.0",
				"inputevent 1 0 10.0 20.0", "inputevent 0 1 30.0 40.0",
				"inputevent 1 0 11.0 21.0", "inputevent 1 1 31.0 41.0",
				"inputevent 1 0 11.0 21.0", "inputevent 2 1 31.0 41.0",
				"inputevent 2 0 11.0 21.0"), engineCalls());

		// While a name is edited the view refuses touches and the count stays 9.
		StreetballJNI.m_bEditingName = true;
		assertFalse(view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5)));
		assertEquals(9, engineCalls().size());
	}

	@Test
	public void keysReachEngineAndUnconsumedBackClosesGame() {
		// Each key's down and up give one engine call; the engine does not consume back here, so
		// the activity finishes.
		for (int key : new int[] { KeyEvent.KEYCODE_SEARCH, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_BACK }) {
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		assertEquals(Arrays.asList("onResumeView", "onSearchPressed", "onMenuPressed", "onBackPressed"), engineCalls());
		assertTrue(game.isFinishing());
	}

	@Test
	public void pauseStopsMusicAndResumeRestartsTrack() {
		// Pausing the activity stops the track and resuming plays it again from the same source,
		// so the first two recorded sources are equal.
		assertEquals(2, StreetballJNI.PlayTrack(2));
		controller.pause();
		assertFalse(StreetballJNI.IsTrackPlaying(2));
		controller.resume();
		assertTrue(StreetballJNI.IsTrackPlaying(2));
		assertEquals(Arrays.asList("onResumeView", "onPauseView", "onResumeView"), engineCalls());
		assertEquals(played.get(0), played.get(1));
	}

	@Test
	public void engineReadsAssets() throws Exception {
		// The result is width and height, then 480 × 800 = 384000 pixels, 384002 ints; index 2 +
		// 400 × 480 + 240 is row 400, column 240.
		int[] image = StreetballJNI.LoadImage("mybg.jpg");
		assertEquals(480, image[0]);
		assertEquals(800, image[1]);
		assertEquals(2 + 480 * 800, image.length);
		// The placeholder's colour, each channel give or take JPEG rounding.
		assertEquals(0xFF1E5AA8 >> 2 & 0x3F3F3F3F, image[2 + 400 * 480 + 240] >> 2 & 0x3F3F3F3F);
		// A missing asset gives null from LoadImage and LoadFile and false from FileExists;
		// LoadFile returns the whole asset, as long as its descriptor says.
		assertNull(StreetballJNI.LoadImage("missing.jpg"));

		AssetFileDescriptor asset = game.getAssets().openFd("mybg.jpg");
		assertEquals(asset.getLength(), StreetballJNI.LoadFile("mybg.jpg").length);
		assertNull(StreetballJNI.LoadFile("missing.bin"));
		assertTrue(StreetballJNI.FileExists("mybg.jpg"));
		assertFalse(StreetballJNI.FileExists("missing.bin"));
	}

	@Test
	public void soundEffectsPlayByStreamAndBadIdsAreRefused() {
		// Loading gives an id of 0 or more, or -1 for a missing file; playing gives a stream above
		// 0, which the rate, pause, resume and stop calls take, or -1 for a bad id.
		int sound = StreetballJNI.LoadSound("hit.wav");
		assertTrue(sound >= 0);
		assertEquals(-1, StreetballJNI.LoadSound("missing.wav"));
		int stream = StreetballJNI.PlaySound(sound, 1f, 1f, 1f);
		assertTrue(stream > 0);
		StreetballJNI.SetSoundRate(stream, 1.5f);
		StreetballJNI.PauseSound(stream);
		StreetballJNI.ResumeSound(stream);
		StreetballJNI.StopSound(stream);
		assertEquals(-1, StreetballJNI.PlaySound(-1, 1f, 1f, 1f));
		StreetballJNI.UnloadAllSounds();
		assertTrue(StreetballJNI.LoadSound("hit.wav") >= 0);
	}

	@Test
	public void musicTracksPlayPauseAtPositionAndStop() throws Exception {
		// Ids 0 to 2 map to these raw resources by android.resource URI; playing a track stops the
		// previous one, so track 0 is no longer playing.
		int[] tracks = { R.raw.track_menu, R.raw.track_menu2, R.raw.track_game };
		for (int id = 0; id < 3; id++) {
			assertEquals(id, StreetballJNI.PlayTrack(id));
			assertTrue(StreetballJNI.IsTrackPlaying(id));
			assertEquals(DataSource.toDataSource("android.resource://com.melverex.streetball/" + tracks[id]), played.get(id));
		}
		assertFalse(StreetballJNI.IsTrackPlaying(0));

		// After 1500 ms track 2 stands at 1500; PauseTrack toggles, pausing then resuming, and
		// PlayTrack after a pause resumes at 1500 rather than from the start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(2, StreetballJNI.PauseTrack(2));
		assertFalse(StreetballJNI.IsTrackPlaying(2));
		assertEquals(2, StreetballJNI.PauseTrack(2));
		assertTrue(StreetballJNI.IsTrackPlaying(2));
		StreetballJNI.PauseTrack(2);
		StreetballJNI.PlayTrack(2);
		Field manager = StreetballJNI.class.getDeclaredField("m_soundManager");
		manager.setAccessible(true);
		idle();
		assertEquals(1500, ((SoundManager) manager.get(null)).m_mediaPlayer.getCurrentPosition());

		// StopTrack gives -1 even when it stops track 2; ids outside 0 to 2 give -1, as does a
		// source whose loading throws IOException.
		assertEquals(-1, StreetballJNI.StopTrack(2));
		assertFalse(StreetballJNI.IsTrackPlaying(2));
		assertEquals(-1, StreetballJNI.PlayTrack(3));
		assertEquals(-1, StreetballJNI.PauseTrack(-1));
		assertEquals(-1, StreetballJNI.StopTrack(3));
		ShadowMediaPlayer.addException(played.get(0), new IOException());
		assertEquals(-1, StreetballJNI.PlayTrack(0));
	}

	@Test
	public void preferencesRoundTripWithDefaults() {
		// Values go to the StreetballPrefs preferences, and an absent key gives the default passed
		// in.
		StreetballJNI.SavePreferenceBool("sound", true);
		StreetballJNI.SavePreferenceFloat("speed", 2.5f);
		StreetballJNI.SavePreferenceInt("best", 42);
		assertEquals(3, StreetballJNI.SavePreferenceString("name", "Ann"));
		assertTrue(StreetballJNI.LoadPreferenceBool("sound", false));
		assertEquals(2.5f, StreetballJNI.LoadPreferenceFloat("speed", 0f), 0f);
		assertEquals(42, StreetballJNI.LoadPreferenceInt("best", 0));
		assertEquals("Ann", StreetballJNI.LoadPreferenceString("name", ""));
		assertEquals(7, StreetballJNI.LoadPreferenceInt("absent", 7));
		assertEquals(42, game.getSharedPreferences("StreetballPrefs", 0).getInt("best", 0));
	}

	@Test
	public void toastMarketAndHighScoreName() {
		// ShowToast is posted to the main thread, so the toast appears only after idling.
		StreetballJNI.ShowToast("Level up");
		idle();
		assertEquals("Level up", ShadowToast.getTextOfLatestToast());

		StreetballJNI.GotoMarket();
		Intent market = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.melverex.streetball", market.getDataString());
		// With checkActivities on, a start no activity handles throws; the second GotoMarket must
		// not let that escape.
		shadowOf(game.getApplication()).checkActivities(true);
		StreetballJNI.GotoMarket();

		// A second request while the dialog is open is ignored: one dialog, holding the first name
		// and limited to 5 characters, and touches are refused meanwhile.
		StreetballJNI.RequestName("Ann", 5);
		StreetballJNI.RequestName("Bob", 5);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
		EditText input = (EditText) shadowOf(dialog).getView();
		assertEquals("Ann", input.getText().toString());
		assertEquals(5, ((InputFilter.LengthFilter) input.getFilters()[0]).getMax());
		assertFalse(view().onTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5)));
		input.setText("Zed");
		// Confirming sends the typed name and clears the flag; the negative button and cancelling
		// clear it too but send nothing, so only one onNameSet is logged.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(engineCalls().contains("onNameSet Zed"));
		assertFalse(StreetballJNI.m_bEditingName);

		StreetballJNI.RequestName("Zed", 5);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(StreetballJNI.m_bEditingName);
		StreetballJNI.RequestName("Zed", 5);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle();
		assertFalse(StreetballJNI.m_bEditingName);
		assertEquals(1, engineCalls().stream().filter(call -> call.startsWith("onNameSet")).count());
	}
}
