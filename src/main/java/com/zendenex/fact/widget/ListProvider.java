/*
 * Serves the widget's list rows from the texts that RemoteFetchService saved in the default
 * preferences. The texts are read again on creation and on every data change. Each row renders its
 * text as HTML, and its fill-in intent carries the row position under WidgetProvider's row-number
 * key.
 */
package com.zendenex.fact.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.zendenex.fact.R;

import java.util.ArrayList;

/**
 * The widget list's rows: one per fact kept by RemoteFetchService, each with a fill-in intent
 * carrying its row number.
 */
public class ListProvider implements RemoteViewsService.RemoteViewsFactory {

	private final ArrayList<String> facts = new ArrayList<String>();
	private final Context context;

	public ListProvider(Context context, Intent intent) {
		this.context = context;
	}

	/**
	 * Reads keys 1 to 5 and skips missing ones, so the positions close up; for example, if only
	 * keys 1 and 3 exist, key 3's text becomes position 1.
	 */
	private void loadFacts() {
		facts.clear();
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		for (int i = 1; i <= 5; i++) {
			String text = sharedPreferences.getString("fact_quotes_widget_text_" + i, null);
			if (text != null) {
				facts.add(text);
			}
		}
	}

	@Override
	public void onCreate() {
		loadFacts();
	}

	@Override
	public void onDataSetChanged() {
		// Runs when the widget is told its data changed, so a newly saved fetch shows up on the
		// next refresh.
		loadFacts();
	}

	@Override
	public void onDestroy() {
		facts.clear();
	}

	@Override
	public int getCount() {
		return facts.size();
	}

	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_row);
		// The saved text is treated as HTML, so markup in a fact is rendered rather than shown as
		// raw text.
		row.setTextViewText(R.id.widgetRowText, Html.fromHtml(facts.get(position)));
		Intent fillInIntent = new Intent();
		// Merged into the widget's click template, this tells the click handler which row was
		// tapped.
		fillInIntent.putExtra(WidgetProvider.EXTRA_LIST_VIEW_ROW_NUMBER, position);
		row.setOnClickFillInIntent(R.id.widgetRowText, fillInIntent);
		return row;
	}

	@Override
	public RemoteViews getLoadingView() {
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, with stable ids declared below.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
