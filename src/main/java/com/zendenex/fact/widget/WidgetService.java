package com.zendenex.fact.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Service that supplies the list view factory for the widget.
 */
public class WidgetService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
	    // The factory receives the application context and the whole intent, which carries the
	    // widget id.
	    return (new ListProvider(this.getApplicationContext(), intent));

	}


}
