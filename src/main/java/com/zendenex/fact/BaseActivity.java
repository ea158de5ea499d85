package com.zendenex.fact;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Base of the app's screens: the Sherlock action bar and the analytics trackers, one per name,
 * shared by every screen of the process.
 */
public class BaseActivity extends SherlockActivity {

	public enum TrackerName {
		APP_TRACKER
	}

	private static final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, new Tracker());
		}
		return mTrackers.get(trackerId);
	}

	/**
	 * Shows the custom action bar with the given title. Its back and logo buttons start
	 * HomeActivity and finish this screen.
	 */
	protected void showCustomActionBar(CharSequence title) {
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		View mCustomView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);

		TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
		mTitleTextView.setText(title);
		mTitleTextView.setTypeface(Typeface.createFromAsset(getAssets(), "keep-calm.medium.ttf"));

		View.OnClickListener toHome = new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(BaseActivity.this, HomeActivity.class));
				finish();
			}
		};
		((ImageView) mCustomView.findViewById(R.id.btnBack)).setOnClickListener(toHome);
		((ImageView) mCustomView.findViewById(R.id.imgLogoActionBar)).setOnClickListener(toHome);

		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
	}
}
