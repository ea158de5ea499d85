/*
 * Binds to ScheduleService and forwards alarm times to it. Binding completes asynchronously, so a
 * Calendar given to the constructor is held and passed on in onServiceConnected.
 * setAlarmForNotification only works once the connection has arrived.
 */
package com.zendenex.fact.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.Calendar;

public class ScheduleClient {

	private ScheduleService mBoundService;
	private Context mContext;
	private boolean mIsBound;

	private Calendar mCalendar;


	public ScheduleClient(Context context) {
		this.mContext = context;
	}

	public ScheduleClient(Context context, Calendar calendar) {
		this.mContext = context;
		this.mCalendar = calendar;
	}

	public void doBindService() {
		this.mContext.bindService(
			new Intent(this.mContext, ScheduleService.class),
			this.mConnection, Context.BIND_AUTO_CREATE);
		// Set as soon as the bind is requested, so doUnbindService still unbinds if the connection
		// has not arrived yet.
		this.mIsBound = true;
	}

	public void setAlarmForNotification(Calendar calendar) {
		// Calls made before onServiceConnected are dropped, not queued.
		if (this.mBoundService != null) {
			this.mBoundService.setAlarm(calendar);
		}
	}

	public void doUnbindService() {
		if (this.mIsBound) {
			// Detach our existing connection.
			this.mContext.unbindService(this.mConnection);
			this.mIsBound = false;
		}
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mBoundService = ((ScheduleService.ServiceBinder)service).getService();
			if (mCalendar != null) {
				mBoundService.setAlarm(mCalendar);
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			// Cleared on disconnect so later setAlarmForNotification calls are dropped instead of
			// reaching a lost service.
			mBoundService = null;
		}
	};

}
