/*
 * Robolectric tests for the home-screen widget: WidgetProvider, RemoteFetchService, ListProvider
 * and the widget mode of NotificationActivity. Facts pass between these classes through default
 * preferences under the keys fact_quotes_widget_text_N and fact_quotes_widget_id_N, counted from
 * 1. keep writes these keys directly, while the first test has the fetch service write them. Where
 * the shadow widget manager has no accessor, the tests read widget state and RemoteViews actions
 * by field name through ReflectionHelpers. Those tests therefore depend on the private names in
 * the Android and Robolectric classes in use.
 */
package com.zendenex.fact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zendenex.fact.db.DBHelper;
import com.zendenex.fact.widget.ListProvider;
import com.zendenex.fact.widget.RemoteFetchService;
import com.zendenex.fact.widget.WidgetProvider;
import com.zendenex.fact.widget.WidgetService;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private final AppWidgetManager manager = AppWidgetManager.getInstance(app);

	@Before
	public void online() throws Exception {
		Host.prepare(app, true);
	}

	/**
	 * Writes facts at keys 1 to n with ids 20, 21 and so on, so the fifth fact gets id 24. Each
	 * commit is synchronous.
	 */
	private void keep(String... facts) {
		for (int i = 0; i < facts.length; i++) {
			prefs.edit().putString("fact_quotes_widget_text_" + (i + 1), facts[i])
					.putInt("fact_quotes_widget_id_" + (i + 1), 20 + i).commit();
		}
	}

	/**
	 * The widget has no activity of its own, so the started intent is read from the application's
	 * shadow.
	 */
	private Intent opened(View view) {
		view.performClick();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void addingTheWidgetFetchesKeepsTheFactsAndSetsTheListAdapter() throws Exception {
		// Creating the widget runs the provider for a new id, which must start RemoteFetchService
		// with that id.
		int id = shadowOf(manager).createWidget(WidgetProvider.class, R.layout.lock_screen_main);
		Intent fetch = shadowOf(app).getNextStartedService();
		assertEquals(id, fetch.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// Robolectric only records started services, so the service is run by hand with the
		// captured intent.
		Robolectric.buildService(RemoteFetchService.class, fetch).create().startCommand(0, 1);
		// The fifth key appearing shows that all five facts were kept.
		Host.idleUntil(() -> prefs.contains("fact_quotes_widget_text_5"));
		assertTrue(prefs.getInt("fact_quotes_widget_id_5", 0) > 0);
		// The list view's tag holds the row click template, a PendingIntent as read in the next
		// test. A non-null tag shows the provider has pushed the list setup after the fetch.
		Host.idleUntil(() -> shadowOf(manager).getViewFor(id).findViewById(R.id.listViewWidget).getTag() != null);
		// widgetInfos maps each widget id to its state, whose lastRemoteViews field is the newest
		// RemoteViews sent to that widget.
		Map<Integer, ?> widgets = ReflectionHelpers.getField(shadowOf(manager), "widgetInfos");
		RemoteViews sent = ReflectionHelpers.getField(widgets.get(id), "lastRemoteViews");
		// The adapter intent must target WidgetService for the same widget id, so each widget's
		// rows come from its own service.
		Intent service = ReflectionHelpers.getField(action(sent, "SetRemoteViewsAdapterIntent"), "mIntent");
		assertEquals(WidgetService.class.getName(), service.getComponent().getClassName());
		assertEquals(id, service.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void listShowsARowPerKeptFactWithItsRowNumber() {
		keep("Fact <b>one</b>", "Fact two", "Fact three");
		// ListProvider is built directly, and onCreate is expected to load the facts written by
		// keep.
		ListProvider list = new ListProvider(app, new Intent());
		list.onCreate();
		assertEquals(3, list.getCount());
		// Position 1 gives the second fact written, so rows follow key order.
		RemoteViews row = list.getViewAt(1);
		assertEquals("Fact two", ((TextView) row.apply(app, new FrameLayout(app))).getText().toString());
		// Each row's fill-in intent carries its position, which is merged into the list's click
		// template when the row is tapped.
		Intent fillIn = ReflectionHelpers.getField(
				ReflectionHelpers.getField(action(row, "SetOnClickResponse"), "mResponse"), "mFillIntent");
		assertEquals(1, fillIn.getIntExtra(WidgetProvider.EXTRA_LIST_VIEW_ROW_NUMBER, -1));
	}

	/**
	 * Returns the first action in the private mActions list whose class simple name matches. If
	 * there is none, it throws AssertionError, which fails the test.
	 */
	private static Object action(RemoteViews views, String name) {
		for (Object action : (List<?>) ReflectionHelpers.getField(views, "mActions")) {
			if (action.getClass().getSimpleName().equals(name)) {
				return action;
			}
		}
		throw new AssertionError("no " + name);
	}

	@Test
	public void logoHeaderAndRowsOpenTheWidgetPage() throws Exception {
		int id = shadowOf(manager).createWidget(WidgetProvider.class, R.layout.lock_screen_main);
		// Sending DATA_FETCHED straight to the provider skips the fetch service. setPackage limits
		// delivery to this app.
		app.sendBroadcast(new Intent(WidgetProvider.DATA_FETCHED).setPackage(app.getPackageName())
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		Host.idleUntil(() -> shadowOf(manager).getViewFor(id).findViewById(R.id.listViewWidget).getTag() != null);
		View widget = shadowOf(manager).getViewFor(id);
		Intent template = shadowOf((PendingIntent) widget.findViewById(R.id.listViewWidget).getTag()).getSavedIntent();
		// The logo, the header and the row template must each lead to NotificationActivity in
		// widget mode.
		for (Intent intent : new Intent[] {opened(widget.findViewById(R.id.imgWidgetLogo)),
				opened(widget.findViewById(R.id.widgetHeader)), template}) {
			assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals("widget", intent.getStringExtra("activity"));
		}
	}

	@Test
	public void widgetPageShowsTheKeptFactsWithWorkingIcons() {
		// Five facts fill every label on the widget page, including the fifth, whose icons are
		// checked below.
		keep("Fact one", "Fact two", "Fact three", "Fact four", "Fact five");
		NotificationActivity page = Robolectric.buildActivity(NotificationActivity.class,
				new Intent(app, NotificationActivity.class).putExtra("activity", "widget")).setup().get();
		assertEquals("Fact five", ((TextView) page.findViewById(R.id.lblMessageContent5)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.img_share_5).getVisibility());
		page.findViewById(R.id.img_like_5).performClick();
		// The fifth fact was kept with id 20 + 4 = 24, so liking it must store that id.
		assertTrue(DBHelper.isFav(app, 24));
	}
}
