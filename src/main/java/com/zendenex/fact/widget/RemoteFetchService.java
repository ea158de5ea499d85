/*
 * Fetches five random facts for one widget and saves them for ListProvider. onStartCommand reads
 * the widget id and the saved language, then starts FetchTask. The task fetches off the main
 * thread. On the main thread it writes the texts and ids under numbered keys, broadcasts
 * DATA_FETCHED to this package only, and stops the start it was given.
 */
package com.zendenex.fact.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.example.androidhive.XMLParser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fetches five facts in the saved language for a widget, keeps them in the default preferences
 * under fact_quotes_widget_text_1..5 and fact_quotes_widget_id_1..5, then sends DATA_FETCHED with
 * the widget id. A failed fetch keeps the facts kept before.
 */
public class RemoteFetchService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start without a widget id still fetches, and the broadcast then carries
		// INVALID_APPWIDGET_ID.
		int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);
		// The language is read from the separate fact_language preferences, while the facts are
		// written to the default preferences.
		String language = getSharedPreferences("fact_language", MODE_PRIVATE).getString("language", "english");
		new FetchTask(appWidgetId, startId).execute(language);
		// Not sticky: if the process is killed mid-fetch, the service is not restarted.
		return START_NOT_STICKY;
	}

	private class FetchTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
		private final int appWidgetId;
		/**
		 * Kept so that stopSelf(startId) stops the service only if no later start has arrived
		 * since this one.
		 */
		private final int startId;

		FetchTask(int appWidgetId, int startId) {
			this.appWidgetId = appWidgetId;
			this.startId = startId;
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(String... language) {
			try {
				XMLParser parser = new XMLParser();
				return parser.getItems(parser.getXmlFromUrl("http://content.example/wpfactrandom/5/" + language[0]),
						"id", "body");
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> list) {
			if (list != null) {
				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(RemoteFetchService.this).edit();
				// Writes at most five items; for example, a reply of three items overwrites keys 1
				// to 3 and leaves the older 4 and 5 in place.
				for (int i = 0; i < list.size() && i < 5; i++) {
					editor.putString("fact_quotes_widget_text_" + (i + 1), list.get(i).get("body"));
					// The id must be a decimal integer; parseInt throws on a missing or
					// non-numeric id, and nothing in this method catches it.
					editor.putInt("fact_quotes_widget_id_" + (i + 1), Integer.parseInt(list.get(i).get("id")));
				}
				// commit writes synchronously, so the values are stored before the broadcast tells
				// the widget to reload them.
				editor.commit();
			}
			Intent fetched = new Intent(WidgetProvider.DATA_FETCHED);
			// Limits the broadcast to receivers in this app's package.
			fetched.setPackage(getPackageName());
			fetched.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			sendBroadcast(fetched);
			// The broadcast is sent even after a failed fetch, so the widget refreshes with
			// whatever facts were kept before.
			stopSelf(startId);
		}
	}
}
