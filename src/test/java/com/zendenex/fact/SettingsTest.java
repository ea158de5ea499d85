/*
 * Robolectric tests for NotificationActivity in its "setting" and "notification" modes, for the
 * daily alarm it schedules and for NotifyService, which posts notification 103 when that alarm
 * fires. Before each test, Host.prepare(app, true) runs. Screens are built with open, whose
 * "activity" extra picks the mode. Results are read from default preferences, the shadow alarm and
 * notification managers, and DBHelper. scheduledAt ties these together: it saves an hour and
 * minute, reopens settings, switches the toggle off and on so that a new alarm is set, and returns
 * that alarm's trigger time.
 */
package com.zendenex.fact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zendenex.fact.db.DBHelper;
import com.zendenex.fact.service.NotifyService;

import java.util.Calendar;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Default preferences hold the notification keys the screen reads and writes. The key strings
	 * must match the code under test character for character.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * The shadow of the app's AlarmManager lets tests read scheduled alarms without waiting for
	 * them to fire.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private final NotificationManager notifications = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void online() throws Exception {
		Host.prepare(app, true);
	}

	/**
	 * Builds the screen with the mode in the "activity" extra. It then passes Host.idleUntil a
	 * condition that is already true, so the call waits on nothing in particular.
	 */
	private NotificationActivity open(String activity) throws Exception {
		Intent intent = new Intent(app, NotificationActivity.class).putExtra("activity", activity);
		NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
		Host.idleUntil(() -> true);
		return screen;
	}

	private static String label(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * An on state that is already checked does not fire the change listener. Switching off first
	 * makes the on a real change, so the alarm is rescheduled from the hour and minute just saved.
	 */
	private long scheduledAt(int hour, int minute) throws Exception {
		// commit writes synchronously, so the values are in place before the screen opens and
		// reads them.
		prefs.edit().putInt("fact_notificationHour", hour).putInt("fact_notificationMinute", minute).commit();
		ToggleButton toggle = (ToggleButton) open("setting").findViewById(R.id.toggleBtnNotification);
		toggle.setChecked(false);
		toggle.setChecked(true);
		return alarms.peekNextScheduledAlarm().triggerAtTime;
	}

	@Test
	public void settingsShowTheTimeTheToggleAndFiveFetchedFacts() throws Exception {
		NotificationActivity settings = open("setting");
		// The expected text is the time before any pick, with the minute padded to two digits and
		// a trailing space.
		assertEquals("Time : 14h 03m ", label(settings, R.id.dateDisplay));
		assertTrue(((ToggleButton) settings.findViewById(R.id.toggleBtnNotification)).isChecked());
		int[] labels = {R.id.lblMessageContent, R.id.lblMessageContent2, R.id.lblMessageContent3,
				R.id.lblMessageContent4, R.id.lblMessageContent5};
		// Facts arrive asynchronously, so wait until the first label is filled before checking all
		// five.
		Host.idleUntil(() -> label(settings, R.id.lblMessageContent).length() > 0);
		HashSet<String> facts = new HashSet<String>();
		for (int i = 0; i < 5; i++) {
			// Adding i to R.string.quoteRandomDefault_1 relies on the five default strings having
			// consecutive ids. Each label must have been replaced by a fetched fact.
			assertFalse(label(settings, labels[i]).equals(app.getString(R.string.quoteRandomDefault_1 + i)));
			facts.add(label(settings, labels[i]));
		}
		// A set of size five means no fact was shown twice.
		assertEquals(5, facts.size());
	}

	@Test
	public void toggleOffCancelsAndSavesOffAndOnSavesOnAndSchedules() throws Exception {
		ToggleButton toggle = (ToggleButton) open("setting").findViewById(R.id.toggleBtnNotification);
		// Off then on makes the listener run for the on state, even though the toggle starts
		// checked.
		toggle.setChecked(false);
		toggle.setChecked(true);
		assertTrue(prefs.getBoolean("fact_notficationKey", false));
		assertEquals(1, alarms.getScheduledAlarms().size());
		// Notification 103 is posted by hand so the test can see that switching off also cancels a
		// shown fact, not only the alarm.
		notifications.notify(103, new Notification());
		toggle.setChecked(false);
		assertFalse(prefs.getBoolean("fact_notficationKey", true));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertNull(shadowOf(notifications).getNotification(103));
	}

	@Test
	public void pickedTimeIsSavedShownAndMovesTheAlarm() throws Exception {
		NotificationActivity settings = open("setting");
		settings.findViewById(R.id.pickDate).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The picker is the latest dialog shown and must use the 24-hour view.
		assertTrue(shadowOf(picker).getIs24HourView());
		picker.updateTime(22, 15);
		// updateTime alone passes nothing on. Only the positive button's click hands the time to
		// the screen's listener.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The label updates after the dialog closes, so wait for it before reading preferences and
		// the alarm.
		Host.idleUntil(() -> label(settings, R.id.dateDisplay).equals("Time : 22h 15m "));
		assertEquals(22, prefs.getInt("fact_notificationHour", 0));
		assertEquals(15, prefs.getInt("fact_notificationMinute", 0));
		// The trigger time is read in the default time zone, the same one in which the hour and
		// minute are checked.
		Calendar alarm = Calendar.getInstance();
		alarm.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
		assertEquals(22, alarm.get(Calendar.HOUR_OF_DAY));
		assertEquals(15, alarm.get(Calendar.MINUTE));
	}

	@Test
	public void alarmPostsTheDailyFactWhichOpensWithItsIcons() throws Exception {
		// Starting HomeActivity is expected to schedule the daily alarm. The wait covers
		// scheduling that finishes after setup returns.
		Robolectric.buildActivity(HomeActivity.class).setup();
		Host.idleUntil(() -> alarms.peekNextScheduledAlarm() != null);
		// The alarm's PendingIntent yields its saved intent, which is given straight to
		// NotifyService instead of waiting for the trigger time.
		Intent fired = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
		Robolectric.buildService(NotifyService.class, fired).create().startCommand(0, 1);
		Host.idleUntil(() -> shadowOf(notifications).getNotification(103) != null);
		Notification posted = shadowOf(notifications).getNotification(103);
		assertEquals(app.getString(R.string.app_name), posted.extras.getString(Notification.EXTRA_TITLE));
		String fact = posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString();

		// A tap is simulated by building NotificationActivity from the notification's content
		// intent. That intent carries the mode and the fact's id as quotesID.
		Intent tapped = shadowOf(posted.contentIntent).getSavedIntent();
		NotificationActivity page = Robolectric.buildActivity(NotificationActivity.class, tapped).setup().get();
		assertEquals("notification", tapped.getStringExtra("activity"));
		assertEquals(fact, label(page, R.id.lblMessageContent));
		// In notification mode only the first label holds the posted fact, and the second stays
		// hidden.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.lblMessageContent2).getVisibility());
		page.findViewById(R.id.img_like_1).performClick();
		// The first like icon must save the fact under the id carried in the notification's
		// intent.
		assertTrue(DBHelper.isFav(app, tapped.getIntExtra("quotesID", 0)));
	}

	@Test
	public void actionBarReturnsHome() throws Exception {
		NotificationActivity settings = open("setting");
		View bar = settings.getSupportActionBar().getCustomView();
		assertEquals(app.getString(R.string.setting), ((TextView) bar.findViewById(R.id.title_text)).getText());
		// The back button in the custom bar must start HomeActivity and finish settings.
		bar.findViewById(R.id.btnBack).performClick();
		assertEquals(HomeActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void aTimeFromTheCurrentMinuteOnIsTomorrowAndALaterOneToday() throws Exception {
		Calendar now = Calendar.getInstance();
		// Past second 50, the minute could roll over between reading now and scheduling. Sleeping
		// 11 seconds lands at second 2 to 10 of the next minute.
		if (now.get(Calendar.SECOND) > 50) {
			Thread.sleep(11000);
			now = Calendar.getInstance();
		}
		// Seconds are zeroed to match whole-minute alarms. The 1000 ms tolerance below covers the
		// milliseconds left in now.
		now.set(Calendar.SECOND, 0);
		Calendar next = (Calendar) now.clone();
		next.add(Calendar.MINUTE, 1);
		Calendar tomorrow = (Calendar) now.clone();
		tomorrow.add(Calendar.DATE, 1);
		// Example: at 09:30:20, a time of 09:30 is no longer ahead, so it moves to 09:30 tomorrow,
		// while 09:31 stays today. At 23:59, next becomes 00:00 tomorrow through Calendar.add, and
		// that matches too.
		long thisMinute = scheduledAt(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		assertEquals(tomorrow.getTimeInMillis(), thisMinute, 1000);
		long nextMinute = scheduledAt(next.get(Calendar.HOUR_OF_DAY), next.get(Calendar.MINUTE));
		assertEquals(next.getTimeInMillis(), nextMinute, 1000);
	}
}
