/*
 * App widget provider for a list widget. On update it maps the saved language name to a locale,
 * applies it to the app's resources, and starts RemoteFetchService once per widget id. When a
 * DATA_FETCHED broadcast later arrives for a widget id, it builds views whose list rows come from
 * WidgetService and whose logo, header and rows open NotificationActivity. It then pushes those
 * views to that widget.
 */
package com.zendenex.fact.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.zendenex.fact.NotificationActivity;
import com.zendenex.fact.R;

import java.util.Locale;

public class WidgetProvider extends AppWidgetProvider{
  public static final String EXTRA_LIST_VIEW_ROW_NUMBER = "com.zendenex.facts.EXTRA_LIST_VIEW_ROW_NUMBER";
  public static final String DATA_FETCHED = "com.zendenex.facts.DATA_FETCHED";

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager,
      int[] appWidgetIds) {
    final int N = appWidgetIds.length;

  	SharedPreferences settings = context.getSharedPreferences("fact_language", Context.MODE_PRIVATE);
	String appLanguage = settings.getString("language", "english");
	
	String locLang = "";

	// For example "thai" gives "th". A name not listed leaves locLang empty, so the Locale below
	// has an empty language.
	if (appLanguage.equals("english")) {
		locLang = "en";
	} else if (appLanguage.equals("thai")) {
		locLang = "th";
	} else if (appLanguage.equals("german")) {
		locLang = "de";
	} else if (appLanguage.equals("french")) {
		locLang = "fr";
	} else if (appLanguage.equals("portugues")) {
		locLang = "pt";
	}
	
	
	Locale appLoc = new Locale(locLang);
	// Changes the process-wide default locale and the application resources' configuration, so
	// strings loaded afterwards anywhere in the process use this language.
	Locale.setDefault(appLoc);
	Configuration appConfig = new Configuration();
	appConfig.locale = appLoc;
	context.getApplicationContext().getResources().updateConfiguration(appConfig,
			context.getApplicationContext().getResources().getDisplayMetrics());

    for (int i = 0; i < N; ++i) {
      // The widget id extra tells RemoteFetchService which widget the fetched data belongs to.
      Intent intent = new Intent(context, RemoteFetchService.class);
      intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
      context.startService(intent);
      
      RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.lock_screen_main);

      Intent clickIntent = new Intent(context, NotificationActivity.class);
      PendingIntent clickPI = PendingIntent.getActivity(context, 1, clickIntent, PendingIntent.FLAG_CANCEL_CURRENT);
      views.setPendingIntentTemplate(R.id.listViewWidget, clickPI);
    }
    // Lets the base class run its own update handling after the fetches are started.
    super.onUpdate(context, appWidgetManager, appWidgetIds);
  }

  private RemoteViews updateWidgetListView(Context context, int appWidgetId) {
    RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
        R.layout.lock_screen_main);

    //set up the intent that starts the WidgetService, which will
    //provide the views for this collection
    Intent intent = new Intent(context, WidgetService.class);
    //add the app widget id to the intent extras
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    // Putting the intent's own URI form into its data makes intents for different widget ids
    // unequal under Intent.filterEquals. Each widget then gets its own list factory instead of
    // sharing one.
    intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
  	remoteViews.setRemoteAdapter(appWidgetId, R.id.listViewWidget, intent);

    Intent startActivityIntent = new Intent(context, NotificationActivity.class);
    Bundle b = new Bundle();
	b.putString("activity", "widget");
	startActivityIntent.putExtras(b);
    
    // The logo, the header and the list's rows share one pending intent. It opens
    // NotificationActivity with activity=widget.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, startActivityIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    remoteViews.setOnClickPendingIntent(R.id.imgWidgetLogo, pendingIntent);
    remoteViews.setOnClickPendingIntent(R.id.widgetHeader, pendingIntent);
    remoteViews.setPendingIntentTemplate(R.id.listViewWidget, pendingIntent);
    return remoteViews;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    // Called first so the standard widget broadcasts still reach onUpdate and the other callbacks.
    super.onReceive(context, intent);  // pass it on to lower levels

    //if we have the message that our remote data was sent to the provider
    if (intent.getAction().equals(DATA_FETCHED)) {
      // A broadcast without the extra yields INVALID_APPWIDGET_ID, and that id is still passed on
      // to the update.
      int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
      AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
      RemoteViews remoteViews = updateWidgetListView(context, appWidgetId);
      appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }
  }


}
