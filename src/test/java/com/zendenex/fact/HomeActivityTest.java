/*
 * Drives HomeActivity after Host.prepare, either online or offline. Each test builds a fresh Home,
 * because the button clicks and the back key finish it. Online, the tests check that each button
 * opens its screen with the right extras, and that the daily notification alarm is set for the
 * next day at 10:34. They also check the launch counter and interstitial request on back, the
 * rating prompt once enough launches and days have passed, and the screen view reaching the
 * tracker log. Offline, only the error dialog appears, and its OK button closes Home.
 */
package com.zendenex.fact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zendenex.fact.service.NotifyService;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Prepares the host on every start, so the online flag can differ between starts within one
	 * test.
	 */
	private HomeActivity start(boolean online) throws Exception {
		Host.prepare(app, online);
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	@Test
	public void eachButtonOpensItsScreenAndClosesHome() throws Exception {
		// Buttons and screens are parallel arrays; entry i of one pairs with entry i of the other.
		int[] buttons = {R.id.btnMainCategory, R.id.btnMainFavorite, R.id.btnMainMoreApp, R.id.btnMainSetting};
		Class<?>[] screens = {CategoryActivity.class, QuotesListActivity.class, MoreAppsActivity.class,
				NotificationActivity.class};
		Intent[] opened = new Intent[4];
		for (int i = 0; i < 4; i++) {
			// A new Home for each button, because every click finishes the one it was made on.
			HomeActivity home = start(true);
			TextView button = (TextView) home.findViewById(buttons[i]);
			assertTrue(button.getTypeface() != null);
			button.performClick();
			opened[i] = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
			assertTrue(home.isFinishing());
		}
		// The category screen gets type position 0 and english, favourites get cat_type fav, and
		// settings get activity setting.
		assertEquals(0, opened[0].getIntExtra("type_position", -1));
		assertEquals("english", opened[0].getStringExtra("language"));
		assertEquals("fav", opened[1].getStringExtra("cat_type"));
		assertEquals("setting", opened[3].getStringExtra("activity"));
	}

	@Test
	public void launchSchedulesTheNotificationForTomorrowAtTheSavedTime() throws Exception {
		start(true);
		// The alarm is set through the bound ScheduleService after launch, so the test waits on
		// the looper for it.
		Host.idleUntil(() -> alarms().peekNextScheduledAlarm() != null);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		// Expects the next day at 10:34:00 regardless of the current time; for example, a run at
		// 09:00 on the 5th expects the 6th at 10:34. The one-second slack covers the milliseconds
		// left unset.
		Calendar expected = Calendar.getInstance();
		expected.add(Calendar.DAY_OF_MONTH, 1);
		expected.set(Calendar.HOUR_OF_DAY, 10);
		expected.set(Calendar.MINUTE, 34);
		expected.set(Calendar.SECOND, 0);
		assertTrue(Math.abs(alarm.getTriggerAtMs() - expected.getTimeInMillis()) < 1000);
		// The alarm repeats once a day.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		// The alarm's pending intent starts NotifyService with the INTENT_NOTIFY flag set.
		Intent service = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(NotifyService.class.getName(), service.getComponent().getClassName());
		assertTrue(service.getBooleanExtra(NotifyService.INTENT_NOTIFY, false));
	}

	@Test
	public void offlineShowsOnlyTheErrorDialogWhoseOkClosesHome() throws Exception {
		HomeActivity home = start(false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.errortitle), shadowOf(dialog).getTitle());
		assertEquals(app.getString(R.string.errorbody), shadowOf(dialog).getMessage());
		// Offline, the buttons get no click listeners and nothing is logged under the Tracker tag.
		assertFalse(home.findViewById(R.id.btnMainCategory).hasOnClickListeners());
		assertTrue(ShadowLog.getLogsForTag("Tracker").isEmpty());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Finishing happens after the click's handling runs on the looper, so the test waits for
		// it.
		Host.idleUntil(home::isFinishing);
	}

	@Test
	public void backCountsTheLaunchAsksForAnInterstitialAndCloses() throws Exception {
		HomeActivity home = start(true);
		// Two back presses leave the stored launch count at 2 and two interstitial messages in the
		// log.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, app.getSharedPreferences("appbrain_photos", 0)
				.getLong("appbrain_launch_count_photoscollection", 0));
		assertEquals(2, ShadowLog.getLogsForTag("AppBrain").stream()
				.filter(log -> log.msg.contains("interstitial")).count());
		assertTrue(home.isFinishing());
	}

	@Test
	public void ratingPromptWaitsForLaunchesAndDaysThenOpensTheGivenAddress() throws Exception {
		// Three launches with a fresh first-launch date show no prompt.
		start(true);
		start(true);
		start(true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Moving the first launch two days into the past makes the next launch show the prompt.
		app.getSharedPreferences("apprater", 0).edit()
				.putLong("date_firstlaunch", System.currentTimeMillis() - 2 * AlarmManager.INTERVAL_DAY).commit();
		HomeActivity home = start(true);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The view intent is started after the button's handling runs on the looper.
		Host.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent rate = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://market.android.com/details?id=com.zendenex.fact", rate.getDataString());
	}

	@Test
	public void screenViewReachesTheTracker() throws Exception {
		start(true);
		// The Home screen view shows up as a Tracker log message that starts with the screen's
		// name.
		assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.startsWith("Home Activity")));
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}
}
