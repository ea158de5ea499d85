package com.zendenex.fact.service.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zendenex.fact.service.NotifyService;

import java.util.Calendar;

/**
 * This class implements Runnable to set up a pending intent with Alarm manager to
 * schedule reminders.
 */
public class AlarmTask implements Runnable {

	// The date selected for the reminder
	private final Calendar date;
	// Alarm manager
	private final AlarmManager am;
	// Context
	private final Context context;

	/**
	 * Constructor that initializes Calendar, Context and Alarm manager.
	 */
	public AlarmTask(Context context, Calendar date) {
		// Save the context, date and the alarm manager
		this.context = context;
		this.am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		this.date = date;
		// Pending intent to instantiate the service 
		Intent intent = new Intent(context, NotifyService.class);
		intent.putExtra(NotifyService.INTENT_NOTIFY, true);
		
		// Every AlarmTask builds an equal intent with request code 0, so they share one
		// PendingIntent. A new schedule replaces the previous alarm instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
		
		// Schedule the alarm!
		am.setRepeating(AlarmManager.RTC, date.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	/**
	 * Schedules the same alarm as the constructor. The interval is AlarmManager.INTERVAL_DAY,
	 * one day. RTC does not wake a sleeping device.
	 */
	public void run() {
		Intent intent = new Intent(this.context, NotifyService.class);
		intent.putExtra(NotifyService.INTENT_NOTIFY, true);
		
		PendingIntent pendingIntent = PendingIntent.getService(this.context, 0, intent, 0);
		// Schedule the alarm!
		this.am.setRepeating(AlarmManager.RTC, this.date.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
	}

}
