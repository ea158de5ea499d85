package com.zendenex.fact.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Service that supplies the list view factory for the widget.
 */
public class WidgetService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
	    // The factory receives the application context and the whole intent, which carries the
	    // widget id.
	    return new ListProvider(this.getApplicationContext(), intent);

	}


}
