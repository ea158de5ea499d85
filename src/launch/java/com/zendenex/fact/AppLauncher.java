/*
 * Starts the app the way a launcher would, under Robolectric, and prints what its first screen
 * shows. Host.prepare runs first, so the content server, the bound ScheduleService and the network
 * state are in place before the activity is created. The activity is found from the package's
 * launch intent, built and set up, and then the main looper is drained. After that, the launcher
 * prints every visible non-empty text, any dialog still showing, and the time of the next
 * scheduled alarm.
 */
package com.zendenex.fact;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, its host here: starts the activity that the manifest's
 * launcher intent names and prints the texts that the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The app is online unless the JVM is run with the system property offline set to true;
		// Boolean.getBoolean returns false when the property is absent.
		Host.prepare(app, !Boolean.getBoolean("offline"));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class name comes from the manifest's launcher entry, so a change there changes which
		// activity starts without touching this class.
		Class<?> activity = Class.forName(launch.getComponent().getClassName());
		View screen = Robolectric.buildActivity(activity.asSubclass(android.app.Activity.class), launch)
				.setup().get().getWindow().getDecorView();
		// Runs whatever setup posted to the main looper, such as task results or dialogs, so the
		// printout shows the screen after that work rather than before it.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		System.out.println("== " + activity.getSimpleName());
		print(screen);
		// Only the most recent dialog is checked, and it is printed only while it is still
		// showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView());
		}
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Reads the next scheduled alarm without removing it, so the second call on the following
		// line returns the same alarm.
		if (shadowOf(alarms).peekNextScheduledAlarm() != null) {
			System.out.println("== daily notification at "
					+ new java.util.Date(shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime));
		}
	}

	private static void print(View view) {
		// Walks the tree depth-first in child order, so texts print top to bottom as laid out;
		// hidden and empty TextViews are skipped.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
