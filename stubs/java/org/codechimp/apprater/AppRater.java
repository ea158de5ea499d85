// Stand-in for the AppRater library (not served by any registry). It counts launches and days in
// the "apprater" preferences and, once both thresholds are met, offers to rate the app at the
// given address. "Later" starts the count again with the remind thresholds.
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Both "Rate" and "No, thanks" set dontshowagain, so every later call returns at once, while the
 * static lightTheme flag, once set by setLightTheme, makes every later prompt in the process use
 * the holo light dialog theme instead of the dark one.
 */
public class AppRater {
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
	private static boolean lightTheme = false;

	public static void setLightTheme() {
		lightTheme = true;
	}

	public static void app_launched(final Context context, int daysUntilPrompt, int launchesUntilPrompt,
			int daysForRemind, int launchesForRemind, final String url) {
		final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		long now = System.currentTimeMillis();
		long launches = prefs.getLong("launch_count", 0) + 1;
		long since = prefs.getLong("date_firstlaunch", now);
		prefs.edit().putLong("launch_count", launches).putLong("date_firstlaunch", since).commit();

		boolean remind = prefs.getBoolean("remindlater", false);
		int days = remind ? daysForRemind : daysUntilPrompt;
		int needed = remind ? launchesForRemind : launchesUntilPrompt;
		if (launches < needed || now < since + days * DAY_MILLIS) {
			return;
		}
		int theme = lightTheme ? AlertDialog.THEME_HOLO_LIGHT : AlertDialog.THEME_HOLO_DARK;
		new AlertDialog.Builder(context, theme).setTitle("Rate this app")
				.setMessage("If you enjoy this app, please take a moment to rate it.")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("dontshowagain", true).commit();
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).setNeutralButton("Later", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("remindlater", true).putLong("launch_count", 0)
								.putLong("date_firstlaunch", System.currentTimeMillis()).commit();
					}
				}).setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("dontshowagain", true).commit();
					}
				}).show();
	}
}
