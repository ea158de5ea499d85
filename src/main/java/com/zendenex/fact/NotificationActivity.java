/*
 * Lets the user pick a daily reminder time and switch the reminder on or off, and shows up to five
 * fact texts, each with like, share and comment buttons. onCreate reads the "activity" extra to
 * choose among three modes: a single fact passed in the intent, five facts cached in default
 * preferences, or five facts fetched over the network by InsertDataTask. The chosen hour, minute
 * and on/off flag live in fields mirrored to default SharedPreferences. Turning the toggle on, or
 * changing the time while it is on, computes the next occurrence and hands it to ScheduleClient,
 * which is bound in onCreate and unbound in onDestroy; turning it off cancels the alarm and the
 * posted notification.
 */
package com.zendenex.fact;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.ActionBar;
import com.example.androidhive.XMLParser;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendenex.fact.db.DBHelper;
import com.zendenex.fact.service.NotifyService;
import com.zendenex.fact.service.ScheduleClient;
import com.socialize.CommentUtils;
import com.socialize.ShareUtils;
import com.socialize.api.action.share.SocialNetworkDialogListener;
import com.socialize.entity.Entity;
import com.socialize.networks.PostData;
import com.socialize.networks.SocialNetwork;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NotificationActivity extends BaseActivity {
	// notification
	private int notificationID = 103; // This number is needed if you wish to
										// cancel the notification

	private int mHour = 12;
	/**
	 * Together with mHour, holds the chosen time as a 24-hour clock value; both field defaults are
	 * replaced in onCreate by loadSavedPreferences, whose fallbacks are 14 and 3.
	 */
	private int mMinute = 0;

	/**
	 * Mirrors the toggle and is stored under notificationKey; when nothing has been saved yet it
	 * loads as true.
	 */
	private Boolean notificationStatus = false;

	/**
	 * Keys in the default SharedPreferences, read by loadSavedPreferences and written by both
	 * savePreferences overloads.
	 */
	private String hourKey = "fact_notificationHour";
	private String minuteKey = "fact_notificationMinute";
	private String notificationKey = "fact_notficationKey";

	// variable
	private TextView mTimeDisplay;

	/**
	 * The five fact labels; in notification mode only the first stays visible.
	 */
	private TextView lblMessageContent;
	private TextView lblMessageContent2;
	private TextView lblMessageContent3;
	private TextView lblMessageContent4;
	private TextView lblMessageContent5;
	/**
	 * Bound in onCreate before any toggle or time change can call processService, and unbound in
	 * onDestroy.
	 */
	private ScheduleClient scheduleClient;

	String language = "";

	/**
	 * Passed to showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	static final int TIME_DIALOG_ID = 1;

	/**
	 * isWidget starts as true, so an intent with no extras or an unrecognized "activity" value
	 * falls into widget mode; only "notification" and "setting" clear it.
	 */
	boolean isNotification = false;
	boolean isWidget = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_notification);

		Bundle b = getIntent().getExtras();
		String quotesText = "";
		int quotesId = 0;
		if (b != null) {
			String activity = b.getString("activity");
			// Notification mode also takes the fact text and id from the extras; a missing
			// "quotesID" gives 0.
			if (activity != null && activity.equals("notification")) {
				isNotification = true;
				quotesText = b.getString("quotesVal");
				quotesId = b.getInt("quotesID");
				isWidget = false;
			} else if (activity != null && activity.equals("setting")) {
				isWidget = false;
			} else if (activity != null && activity.equals("widget")) {
				isWidget = true;
			}
		}

		SharedPreferences preferences = getSharedPreferences("fact_language",
				Context.MODE_PRIVATE);
		language = preferences.getString("language", "english");

		mTimeDisplay = (TextView) findViewById(R.id.dateDisplay);
		lblMessageContent = (TextView) findViewById(R.id.lblMessageContent);
		lblMessageContent2 = (TextView) findViewById(R.id.lblMessageContent2);
		lblMessageContent3 = (TextView) findViewById(R.id.lblMessageContent3);
		lblMessageContent4 = (TextView) findViewById(R.id.lblMessageContent4);
		lblMessageContent5 = (TextView) findViewById(R.id.lblMessageContent5);

		Typeface fontTitle = Typeface.createFromAsset(getAssets(),
				"keep-calm.medium.ttf");
		Typeface font = Typeface.createFromAsset(getAssets(), "GistLight.otf");

		TextView lblNotification = (TextView) findViewById(R.id.lblNotification);
		lblNotification.setTypeface(fontTitle);

		TextView lblTime = (TextView) findViewById(R.id.dateDisplay);
		lblTime.setTypeface(fontTitle);

		TextView lblMessage = (TextView) findViewById(R.id.lblMessage);
		lblMessage.setTypeface(fontTitle);

		lblMessageContent.setTypeface(font);
		lblMessageContent2.setTypeface(font);
		lblMessageContent3.setTypeface(font);
		lblMessageContent4.setTypeface(font);
		lblMessageContent5.setTypeface(font);

		// add a click listener to the button
		ImageView pickDate = (ImageView) findViewById(R.id.pickDate);
		// The first showDialog call builds the picker through onCreateDialog; later calls reuse
		// it, and onPrepareDialog resets its time.
		pickDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(TIME_DIALOG_ID);
			}
		});

		// if open from notification, just display value from notification
		if (isNotification) {
			bindNotificationPage(quotesId, quotesText);

		} else if (isWidget) {
			bindWidgetPage();

		}

		// Must run before updateDisplay and toggle.setChecked, which read the loaded hour, minute
		// and flag.
		loadSavedPreferences();
		scheduleClient = new ScheduleClient(this);
		scheduleClient.doBindService();

		updateDisplay();

		ToggleButton toggle = (ToggleButton) findViewById(R.id.toggleBtnNotification);
		// The checked state is restored before the listener is attached, so restoring it does not
		// fire onCheckedChanged and does not reschedule the alarm.
		toggle.setChecked(notificationStatus);

		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Switching on saves the flag, refreshes the time label and schedules the next
				// alarm; switching off cancels first and then stores false.
				if (isChecked) {
					notificationStatus = true;
					savePreferences(notificationKey, notificationStatus);
					updateDisplay();
					processService();
				} else {
					cancelNotification();
					notificationStatus = false;
					savePreferences(notificationKey, notificationStatus);
				}

			}
		});

		bindCustomActionBar();

		// get quotes list from server
		if (!isNotification && !isWidget) {
			new InsertDataTask().execute();
		}

		// Records a screen view with the app tracker under the name "Setting Activity".
		Tracker t = getTracker(TrackerName.APP_TRACKER);
		t.setScreenName("Setting Activity");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	protected void onDestroy() {
		// Releases the binding that onCreate made.
		scheduleClient.doUnbindService();
		super.onDestroy();
	}

	/**
	 * Replaces the default action bar with the custom_actionbar layout; both the back button and
	 * the logo start HomeActivity and finish this screen.
	 */
	private void bindCustomActionBar() {
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);

		View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);

		Typeface fontCustom = Typeface.createFromAsset(getAssets(),
				"keep-calm.medium.ttf");

		TextView mTitleTextView = (TextView) mCustomView
				.findViewById(R.id.title_text);
		mTitleTextView.setText(R.string.setting);
		mTitleTextView.setTypeface(fontCustom);

		ImageView imageButton = (ImageView) mCustomView
				.findViewById(R.id.btnBack);
		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NotificationActivity.this,
						HomeActivity.class);
				NotificationActivity.this.startActivity(intent);
				NotificationActivity.this.finish();
			}
		});

		ImageView imgLogoActionBar = (ImageView) mCustomView
				.findViewById(R.id.imgLogoActionBar);
		imgLogoActionBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NotificationActivity.this,
						HomeActivity.class);
				NotificationActivity.this.startActivity(intent);
				NotificationActivity.this.finish();
			}
		});

		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
	}

	/**
	 * Shows the single fact from the intent as HTML, hides the other four labels and wires the
	 * first row of social buttons to this fact.
	 */
	private void bindNotificationPage(int quotesId, String quotesText) {
		lblMessageContent.setText(Html.fromHtml(quotesText));

		lblMessageContent2.setVisibility(View.INVISIBLE);
		lblMessageContent3.setVisibility(View.INVISIBLE);
		lblMessageContent4.setVisibility(View.INVISIBLE);
		lblMessageContent5.setVisibility(View.INVISIBLE);

		bindWidgetSocialButton(R.id.img_like_1, R.id.img_share_1,
				R.id.img_comment_1, quotesId, quotesText);
	}

	/**
	 * Reads five cached text and id pairs from the default preferences; a missing entry yields ""
	 * and 0. Only the first text is rendered through Html.fromHtml, the other four are set as
	 * plain text.
	 */
	private void bindWidgetPage() {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(NotificationActivity.this);

		// show widget_1
		String quotes_text_1 = sharedPreferences.getString(
				"fact_quotes_widget_text_1", "");
		int quotes_id_1 = sharedPreferences.getInt("fact_quotes_widget_id_1",
				0);
		lblMessageContent.setText(Html.fromHtml(quotes_text_1));

		bindWidgetSocialButton(R.id.img_like_1, R.id.img_share_1,
				R.id.img_comment_1, quotes_id_1, quotes_text_1);

		// show widget_2
		String quotes_text_2 = sharedPreferences.getString(
				"fact_quotes_widget_text_2", "");
		int quotes_id_2 = sharedPreferences.getInt("fact_quotes_widget_id_2",
				0);
		lblMessageContent2.setText(quotes_text_2);

		bindWidgetSocialButton(R.id.img_like_2, R.id.img_share_2,
				R.id.img_comment_2, quotes_id_2, quotes_text_2);

		// show widget_3
		String quotes_text_3 = sharedPreferences.getString(
				"fact_quotes_widget_text_3", "");
		int quotes_id_3 = sharedPreferences.getInt("fact_quotes_widget_id_3",
				0);
		lblMessageContent3.setText(quotes_text_3);

		bindWidgetSocialButton(R.id.img_like_3, R.id.img_share_3,
				R.id.img_comment_3, quotes_id_3, quotes_text_3);

		// show widget_4
		String quotes_text_4 = sharedPreferences.getString(
				"fact_quotes_widget_text_4", "");
		int quotes_id_4 = sharedPreferences.getInt("fact_quotes_widget_id_4",
				0);
		lblMessageContent4.setText(quotes_text_4);

		bindWidgetSocialButton(R.id.img_like_4, R.id.img_share_4,
				R.id.img_comment_4, quotes_id_4, quotes_text_4);

		// show widget_5
		String quotes_text_5 = sharedPreferences.getString(
				"fact_quotes_widget_text_5", "");
		int quotes_id_5 = sharedPreferences.getInt("fact_quotes_widget_id_5",
				0);
		lblMessageContent5.setText(quotes_text_5);

		bindWidgetSocialButton(R.id.img_like_5, R.id.img_share_5,
				R.id.img_comment_5, quotes_id_5, quotes_text_5);
	}

	/**
	 * Makes one row of buttons visible and attaches listeners that capture quotesId and
	 * quotesText, so each row acts on its own fact.
	 */
	private void bindWidgetSocialButton(int imageLikeID, int imageShareID,
			int imageCommentID, final int quotesId, final String quotesText) {

		ImageView imgLike = (ImageView) findViewById(imageLikeID);
		imgLike.setVisibility(View.VISIBLE);

		ImageView imgShare = (ImageView) findViewById(imageShareID);
		imgShare.setVisibility(View.VISIBLE);

		ImageView imgComment = (ImageView) findViewById(imageCommentID);
		imgComment.setVisibility(View.VISIBLE);

		imgLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView imgView = (ImageView) v;

				// is fav
				boolean isFav = DBHelper.isFav(NotificationActivity.this,
						quotesId);
				if (!isFav) {
					imgView.setImageResource(R.drawable.btn_liked);
					DBHelper.setFav(NotificationActivity.this, quotesId);
					Toast.makeText(NotificationActivity.this,
							R.string.toast_markasfav, Toast.LENGTH_SHORT)
							.show();
				} else {
					imgView.setImageResource(R.drawable.btn_unlike);
					DBHelper.deleteFav(NotificationActivity.this, quotesId);

					Toast.makeText(NotificationActivity.this,
							R.string.toast_removefav, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		imgShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The entity key is the id in decimal, so quotesId 42 becomes "42", and the fact
				// text is passed as the entity name.
				Entity entity = Entity.newInstance(Integer.toString(quotesId), quotesText);
				ShareUtils.showShareDialog(NotificationActivity.this, entity,
						new SocialNetworkDialogListener() {
							@Override
							public boolean onBeforePost(Activity parent,
									SocialNetwork socialNetwork,
									PostData postData) {
								// Adds "type" = "photo" to the values of every post made from this
								// dialog.
								postData.getPostValues().put("type", "photo");
								return false;
							}
						}, 111);
			}
		});

		imgComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Entity entity = Entity.newInstance(Integer.toString(quotesId), quotesText);

				CommentUtils.showCommentView(NotificationActivity.this, entity);
			}
		});
	}

	/**
	 * AlarmManager cancels only an alarm registered with an equal PendingIntent: same
	 * NotifyService component and request code 0; extras do not count in that comparison.
	 * Afterwards the notification with notificationID is removed from the status bar.
	 */
	private void removeNotification() {

		AlarmManager am = (AlarmManager) this
				.getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(this, NotifyService.class);

		intent.putExtra(NotifyService.INTENT_NOTIFY, true);
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent,
				0);
		am.cancel(pendingIntent);

		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(notificationID);
	}

	/** Cancel a notification using notificationManager class service */
	protected void cancelNotification() {
		Log.i("Cancel", "notification");
		removeNotification();
	}

	/**
	 * Stores the current hour and minute before building the picker, which opens in 24-hour mode.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case TIME_DIALOG_ID:
			savePreferences(minuteKey, mMinute);
			savePreferences(hourKey, mHour);
			return new TimePickerDialog(this, mTimeSetListener, mHour, mMinute,
					true);
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(mHour, mMinute);
			break;
		}
	}

	// shows the chosen time
	private void updateDisplay() {

		// With mHour 9 and mMinute 5 the label reads "Time : 09h 05m ".
		String timetext = new StringBuilder().append("Time : ")
				.append(String.format("%02d", mHour)).append("h ")
				.append(String.format("%02d", mMinute)).append("m ")
				.toString();

		mTimeDisplay.setText(timetext);
	}

	/**
	 * Stores and shows the chosen time, and reschedules only while the reminder is switched on.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hour, int minute) {
			mHour = hour;
			mMinute = minute;
			savePreferences(minuteKey, mMinute);
			savePreferences(hourKey, mHour);
			updateDisplay();

			if (notificationStatus) {
				processService();
			}
		}
	};

	/**
	 * Builds a Calendar set to today at the chosen hour and minute with seconds zeroed;
	 * milliseconds keep their current value.
	 */
	private void processService() {
		// Set the alarm here.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, mHour);
		c.set(Calendar.MINUTE, mMinute);
		c.set(Calendar.SECOND, 0);

		// Add 1day if previous time is already passed
		Calendar currentC = Calendar.getInstance();
		int currentHour = currentC.get(Calendar.HOUR_OF_DAY);
		int currentMinute = currentC.get(Calendar.MINUTE);

		// The alarm moves to tomorrow once today's time has been reached. At 14:30 with 14:30
		// chosen, the second clause holds and it moves; with 14:31 chosen, neither holds and it
		// stays today; at 15:00 with 14:59 chosen, the first clause holds.
		if ((currentHour > mHour)
				|| (currentHour >= mHour && currentMinute >= mMinute)) {
			c.add(Calendar.DATE, 1);
		}

		scheduleClient.setAlarmForNotification(c);
	}

	/**
	 * Loads hour, minute and on/off flag from the default preferences, falling back to 14, 3 and
	 * true.
	 */
	private void loadSavedPreferences() {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(NotificationActivity.this);
		mHour = sharedPreferences.getInt(hourKey, 14);
		mMinute = sharedPreferences.getInt(minuteKey, 3);

		// load previous notification checker
		this.notificationStatus = sharedPreferences.getBoolean(notificationKey,
				true);
	}

	/**
	 * commit writes synchronously; its boolean result is not checked.
	 */
	private void savePreferences(String key, int value) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(NotificationActivity.this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * The Boolean value is unboxed for putBoolean, so it must be non-null; the only caller passes
	 * notificationStatus, which is always assigned true or false here.
	 */
	private void savePreferences(String key, Boolean value) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(NotificationActivity.this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Fills the five labels from up to the first five items; positions past the end of the list
	 * take the matching quoteRandomDefault string. With three items, labels 1 to 3 come from the
	 * data and 4 and 5 from the defaults. An empty list leaves all labels unchanged, and a null
	 * list throws at data.size().
	 */
	private void setMessageContent(ArrayList<HashMap<String, String>> data) {
		String temp2 = getResources().getString(R.string.quoteRandomDefault_2);
		String temp3 = getResources().getString(R.string.quoteRandomDefault_3);
		String temp4 = getResources().getString(R.string.quoteRandomDefault_4);
		String temp5 = getResources().getString(R.string.quoteRandomDefault_5);

		if (data.size() >= 1) {
			// 1st content
			String body1 = data.get(0).get("body");
			lblMessageContent.setText(Html.fromHtml(body1));
			// 2nd content
			String body2 = data.size() > 1 ? data.get(1).get("body") : temp2;
			lblMessageContent2.setText(Html.fromHtml(body2));
			// 3rd content
			String body3 = data.size() > 2 ? data.get(2).get("body") : temp3;
			lblMessageContent3.setText(Html.fromHtml(body3));
			// 4th content
			String body4 = data.size() > 3 ? data.get(3).get("body") : temp4;
			lblMessageContent4.setText(Html.fromHtml(body4));
			// 5th content
			String body5 = data.size() > 4 ? data.get(4).get("body") : temp5;
			lblMessageContent5.setText(Html.fromHtml(body5));
		}
	}

	/**
	 * Fetches facts off the main thread in doInBackground and applies them to the labels on the
	 * main thread in onPostExecute.
	 */
	private class InsertDataTask extends
			AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				String... args) {
			ArrayList<HashMap<String, String>> catListTemp = new ArrayList<HashMap<String, String>>();
			try {

				String url = "http://factsadmin.example/wpfactrandom/5";

				XMLParser parser = new XMLParser();
				String xml = parser.getXmlFromUrl(url);

				// getting DOM element
				NodeList nl = parser.getDomElement(xml).getElementsByTagName("item");
				for (int i = 0; i < nl.getLength(); i++) {
					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();
					Element e = (Element) nl.item(i);
					// adding each child node to HashMap key => value
					map.put("id", parser.getValue(e, "id"));
					map.put("body", parser.getValue(e, "body"));

					catListTemp.add(map);
				}
			} catch (Exception e) {
				// Any exception while fetching or parsing turns the whole result into null rather
				// than a partial list.
				catListTemp = null;
			}

			return catListTemp;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> catlist) {
			// A null result makes setMessageContent throw; the exception is swallowed, so the
			// labels keep their layout text.
			try {
				setMessageContent(catlist);

			} catch (Exception e) {
			}

		}
	}
}
