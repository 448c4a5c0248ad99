/*
 * Drives the FirstFace launcher activity through Robolectric and checks what each value of the
 * isSwith launch extra makes it do: open the game at once, gate it behind the points balance
 * DianJinPlatform keeps, or warn about the network. The helpers launch, tap the splash view and
 * press dialog buttons, idling the main looper after each so posted dialogs and toasts can be
 * asserted. Popup ad requests are counted from log lines, and the network and asset readers are
 * called directly.
 */
package com.cylatix.cylatix.myplat;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melverex.streetball.StreetballActivity;
import com.norvania.dianjinweb.DianJinPlatform;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstFaceTest {
	/**
	 * The balance is static in DianJinPlatform, so each test starts from 0 points with consumes
	 * allowed unless it sets its own.
	 */
	@Before
	public void unpaid() {
		DianJinPlatform.setBalance(0, false);
	}

	/**
	 * The extra is put only when non-null, so null launches with no isSwith at all, as from the
	 * home screen; setup() runs create, start and resume.
	 */
	private static FirstFace launch(String isSwith) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		if (isSwith != null) {
			intent.putExtra("isSwith", isSwith);
		}
		return Robolectric.buildActivity(FirstFace.class, intent).setup().get();
	}

	private static View splash(FirstFace face) {
		return ((ViewGroup) face.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Idling runs what the click posted, so the result is the dialog the tap opened, an earlier
	 * one, or null if none was ever shown.
	 */
	private static AlertDialog tap(FirstFace face) {
		splash(face).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private static int adRequests() {
		return ShadowLog.getLogsForTag("RenlaraPopupAd").size();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so a second call in the same test
	 * gives null.
	 */
	private static void assertGameOpened(FirstFace face) {
		Intent started = shadowOf(face).getNextStartedActivity();
		assertEquals(StreetballActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.hasExtra("theData"));
		assertTrue(face.isFinishing());
	}

	@Test
	public void homeScreenLaunchShowsSplashAsksForAdAndWaits() {
		FirstFace face = launch(null);
		BitmapDrawable background = (BitmapDrawable) splash(face).getBackground();
		assertEquals(480, background.getBitmap().getWidth());
		assertEquals(800, background.getBitmap().getHeight());
		assertEquals(1, adRequests());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(face).getNextStartedActivity());
		assertFalse(face.isFinishing());
	}

	@Test
	public void switchOneOpensGameAtOnce() {
		assertGameOpened(launch("1"));
	}

	@Test
	public void gateWithoutPointsPromptsAndOffersWall() {
		// A missing extra and the values 2 and 3 all take the same points gate; at 0 points the
		// prompt names the 75 needed, and its positive button opens the offer wall, not the game.
		for (String isSwith : new String[] { null, "2", "3" }) {
			FirstFace face = launch(isSwith);
			AlertDialog prompt = tap(face);
			assertTrue(message(prompt).contains("75个积分，您当前有0.0个积分"));
			press(prompt, AlertDialog.BUTTON_POSITIVE);
			assertEquals("No offers are served here.", message(ShadowAlertDialog.getLatestAlertDialog()));
			assertNull(shadowOf(face).getNextStartedActivity());
		}
	}

	@Test
	public void gateCachesBalanceUnderNeed() {
		// 40 is under the 75 needed, so the tap only shows the balance, stores it as jin_coin in
		// the data preferences and leaves jin_isAct false.
		DianJinPlatform.setBalance(40, false);
		FirstFace face = launch("2");
		assertTrue(message(tap(face)).contains("您当前有40.0个积分"));
		SharedPreferences data = face.getSharedPreferences("data", 0);
		assertEquals(40f, data.getFloat("jin_coin", 0f), 0f);
		assertFalse(data.getBoolean("jin_isAct", false));
		tap(face);
		assertNull(shadowOf(face).getNextStartedActivity());
	}

	@Test
	public void gateConsumesNeedThenOpensGameOnNextTap() {
		// 100 covers the 75 needed: the first tap consumes 75, leaving 25, and sets jin_isAct; the
		// second opens the game without consuming again, so 25 remains.
		DianJinPlatform.setBalance(100, false);
		FirstFace face = launch("3");
		tap(face);
		assertTrue(face.getSharedPreferences("data", 0).getBoolean("jin_isAct", false));
		assertEquals(25f, DianJinPlatform.getBalance(face), 0f);
		assertNull(shadowOf(face).getNextStartedActivity());
		tap(face);
		assertGameOpened(face);
		assertEquals(25f, DianJinPlatform.getBalance(face), 0f);
	}

	@Test
	public void gateStaysShutWhenConsumeFails() {
		// The balance would cover the need, but the consume answers onError, so jin_isAct stays
		// false, neither tap opens the game and a dialog stays on screen.
		DianJinPlatform.setBalance(100, true);
		FirstFace face = launch("2");
		tap(face);
		tap(face);
		assertFalse(face.getSharedPreferences("data", 0).getBoolean("jin_isAct", false));
		assertNull(shadowOf(face).getNextStartedActivity());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void networkSwitchesToastThenDialogOnTap() {
		// Values 4, 5 and 6 pick these messages in order; each shows as a toast at launch and
		// again, after six spaces and a greeting, in the dialog a tap opens.
		String[] toasts = { "当前网络有故障,请稍后再试!", "网络验证失败,请重新启动应用!", "请连接到wifi,否则部分数据可能无法获取!" };
		for (int i = 0; i < 3; i++) {
			FirstFace face = launch(String.valueOf(4 + i));
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			AlertDialog dialog = tap(face);
			assertEquals("      您好，" + toasts[i], message(dialog));
			// For 6 the negative button opens the offer wall and the positive one, pressed next on
			// the same dialog, finishes the activity; for 4 and 5 the positive button opens the
			// wall.
			press(dialog, i == 2 ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE);
			assertEquals("No offers are served here.", message(ShadowAlertDialog.getLatestAlertDialog()));
			assertFalse(face.isFinishing());
			if (i == 2) {
				press(dialog, AlertDialog.BUTTON_POSITIVE);
				assertTrue(face.isFinishing());
			}
		}
	}

	@Test
	public void backAsksBeforeClosingWithPopupAds() {
		FirstFace face = launch("2");
		// Back is consumed and asks first; from the 1 request made at launch, cancelling the
		// question brings the count to 3 and confirming it finishes the activity and brings it to
		// 5.
		assertTrue(face.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您好，您确定要退出吗？", message(question));
		press(question, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(face.isFinishing());
		assertEquals(3, adRequests());
		face.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(face.isFinishing());
		assertEquals(5, adRequests());

		// With isSwith 1 the launch and a back press together add one request, 5 to 6.
		FirstFace game = launch("1");
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(6, adRequests());
	}

	@Test
	public void getServiceDateGivesBodyOnlyOn200() throws Exception {
		// Port 0 lets the system pick a free port; the handler answers 200 for /ok and 404
		// elsewhere, both with the body "served", and getServiceDate gives the body only for 200.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "served".getBytes();
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		FirstFace face = launch("2");
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			assertEquals("served", face.getServiceDate(base + "/ok"));
			assertEquals("", face.getServiceDate(base + "/missing"));
		} finally {
			server.stop(0);
		}
		// The socket closes when the try block ends, so nothing listens on its port and the
		// connection fails; getServiceDate then gives an empty string instead of throwing.
		int closed;
		try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			closed = socket.getLocalPort();
		}
		assertEquals("", face.getServiceDate("http://127.0.0.1:" + closed + "/ok"));
	}

	@Test
	public void assetsAndStreamsReadAsOneLine() {
		FirstFace face = launch("2");
		// Line ends are dropped, not replaced: the asset's two lines run together, and "a\r\nb\n"
		// becomes "ab".
		assertEquals("first linesecond line", face.getSer("two_lines.txt"));
		assertEquals("ab", face.inputStream2String(new ByteArrayInputStream("a\r\nb\n".getBytes())));
	}
}
