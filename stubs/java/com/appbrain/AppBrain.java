// Stand-in for the AppBrain ad SDK (an ad service, not served by any registry). It serves no ads:
// asked for an interstitial, it logs the request and answers that none was shown.
package com.appbrain;

import android.content.Context;
import android.util.Log;

public class AppBrain {
	private static final AdService ADS = new AdService();

	public static void init(Context context) {
		Log.i("AppBrain", "init");
	}

	public static AdService getAds() {
		return ADS;
	}

	public static class AdService {
		public boolean showInterstitial(Context context) {
			Log.i("AppBrain", "interstitial requested: no ad");
			return false;
		}
	}
}
