// Stand-in for Google Analytics' Tracker (an analytics service, not served by any registry): it
// sends nothing and logs each hit with the screen name it was sent for.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	private String screenName;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Log.i("Tracker", screenName + " " + hit);
	}
}
