package com.zendenex.fact.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zendenex.fact.service.task.AlarmTask;

import java.util.Calendar;

/**
 * Bound by ScheduleClient; sets the daily alarm that starts NotifyService.
 */
public class ScheduleService extends Service {

	public class ServiceBinder extends Binder {
		ScheduleService getService() {
			return ScheduleService.this;
		}
	}

	private final IBinder mBinder = new ServiceBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/** Sets the repeating alarm for NotifyService at the given time, replacing the previous one. */
	public void setAlarm(Calendar c) {
		new AlarmTask(this, c).run();
	}
}
