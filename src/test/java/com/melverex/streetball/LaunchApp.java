/*
 * Starts the app's launcher activity by resolving it from the manifest rather than naming a class,
 * then replays the requested actions and prints the screen state after the launch and after each
 * action. print reads the splash background, latest toast, showing dialog and next started
 * activity, the same things the FirstFace tests assert.
 */
package com.melverex.streetball;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, run by name: mvn -q test -Dtest=LaunchApp. It starts the manifest's
 * MAIN/LAUNCHER activity the way Android's launcher does and prints what is on screen. Optional:
 * -DisSwith=N puts that extra on the launch intent; -Dactions=tap,back,ok,cancel taps the splash,
 * presses back, or presses the latest dialog's positive or negative button, printing after each.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Limiting the query to the app's own package makes resolveActivity give the manifest's
		// MAIN/LAUNCHER activity.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ActivityInfo info = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
		// The resolved name makes the intent explicit and also names the class that is built.
		intent.setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (System.getProperty("isSwith") != null) {
			intent.putExtra("isSwith", System.getProperty("isSwith"));
		}
		Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent)
				.setup().get();
		print("launch", activity);
		// With no actions the default "" splits into one empty name, which is skipped, so only the
		// launch state is printed.
		for (String action : System.getProperty("actions", "").split(",")) {
			// The dialog is read before the action runs, so ok and cancel press the dialog left by
			// the previous step.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (action.equals("tap")) {
				((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
			} else if (action.equals("back")) {
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else if (action.equals("ok") || action.equals("cancel")) {
				dialog.getButton(action.equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			} else {
				// Unknown names are skipped with nothing printed.
				continue;
			}
			// Idling runs what the action posted before the state is printed.
			shadowOf(Looper.getMainLooper()).idle();
			print(action, activity);
		}
	}

	private static void print(String step, Activity activity) {
		System.out.println("== after " + step);
		System.out.println("activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : " (resumed)"));
		Object background = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getBackground();
		if (background instanceof BitmapDrawable) {
			BitmapDrawable splash = (BitmapDrawable) background;
			System.out.println("splash background: " + splash.getBitmap().getWidth() + "x" + splash.getBitmap().getHeight());
		}
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		} else {
			System.out.println("dialog: none");
		}
		// Reading the started intent removes it, so each started activity is printed once; the
		// extra keys are sorted for a stable order.
		Intent started = shadowOf(activity).getNextStartedActivity();
		System.out.println("started: " + (started == null ? "none" : started.getComponent().getClassName() + " with extras " + new java.util.TreeSet<String>(started.getExtras().keySet())));
	}
}
