/*
 * Robolectric tests that drive HomeActivity and MoreAppsActivity through their menus, buttons and
 * action bar and check the intents they start. The language test picks a language from the options
 * menu and checks that it is saved. It then rebuilds HomeActivity from the restart intent and
 * checks that the labels, the intent extras and a later dialog all follow that language. The
 * more-apps tests click each app image and check its store link, including the fallback to a web
 * page when the store link cannot be opened.
 */
package com.zendenex.fact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.android.internal.view.menu.MenuBuilder;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LanguageAndMoreAppsTest {
	/**
	 * Robolectric gives each test a fresh application, so preferences and recorded started intents
	 * do not carry over between tests.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Casts the found view to TextView, so the id must name a TextView or a subclass under the
	 * given root.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void chosenLanguageIsSavedAndHomeRestartsInIt() throws Exception {
		Host.prepare(app, true);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The framework's internal MenuBuilder lets onCreatePanelMenu inflate the options menu
		// without a real panel.
		Menu menu = new MenuBuilder(home);
		home.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// Item 0 is expected to hold the language submenu, and its entry at index 1 must select
		// Thai, as the preference check requires.
		home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0).getSubMenu().getItem(1));
		assertEquals("thai", app.getSharedPreferences("fact_language", 0).getString("language", null));
		// Choosing a language must start a new HomeActivity and finish the current one. The
		// started intent is reused below to build the restarted screen.
		Intent restart = shadowOf(home).getNextStartedActivity();
		assertTrue(home.isFinishing());

		// The rebuilt screen must read the saved language and show the Thai label on the category
		// button.
		HomeActivity thai = Robolectric.buildActivity(HomeActivity.class, restart).setup().get();
		assertEquals("หมวดหมู่", text(thai.getWindow().getDecorView(), R.id.btnMainCategory));
		thai.findViewById(R.id.btnMainCategory).performClick();
		// The language is also handed to the next screen as an extra, not only kept in
		// preferences.
		assertEquals("thai", shadowOf(thai).getNextStartedActivity().getStringExtra("language"));
		// A plain build with prepare's flag false still uses the saved preference, so the dialog
		// shown on start must have its Thai title.
		Host.prepare(app, false);
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertEquals("ไม่มีการเชื่อมต่อ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void moreAppsEntriesOpenTheirMarketPagesAndTheBarReturnsHome() throws Exception {
		Host.prepare(app, true);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btnMainMoreApp).performClick();
		MoreAppsActivity more = Robolectric
				.buildActivity(MoreAppsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("LOVE POEMS", text(more.getWindow().getDecorView(), R.id.apptxtLovePoem));
		// Seven images. The set-size check below fails if any two share a link.
		int[] images = {R.id.appBtnLovePoem, R.id.appBtnLoveQuotes, R.id.appBtnQuotes, R.id.appBtnDonut,
				R.id.appBtnDonutBridge, R.id.appBtnFlow, R.id.appBtnFlowBridge};
		HashSet<String> pages = new HashSet<String>();
		for (int image : images) {
			more.findViewById(image).performClick();
			Intent market = shadowOf(more).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, market.getAction());
			assertTrue(market.getDataString().startsWith("market://details?id=com.zendenex."));
			pages.add(market.getDataString());
		}
		assertEquals(7, pages.size());
		View bar = more.getSupportActionBar().getCustomView();
		assertEquals(app.getString(R.string.moreapps), text(bar, R.id.title_text));
		bar.findViewById(R.id.imgLogoActionBar).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		assertTrue(more.isFinishing());
	}

	@Test
	public void withoutAStoreAppAnImageOpensItsWebPage() throws Exception {
		// This test needs only MoreAppsActivity and the package manager, so it does not call
		// Host.prepare.
		MoreAppsActivity more = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
		// With activity checking on, startActivity throws when nothing resolves the intent, so the
		// market link fails and the screen must fall back to the https page.
		shadowOf(app).checkActivities(true);
		Uri page = Uri.parse("https://play.google.com/store/apps/details?id=com.zendenex.quotes");
		// Only the https page is given a resolver, so only that intent can start.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), new ResolveInfo());
		more.findViewById(R.id.appBtnQuotes).performClick();
		assertEquals(page, shadowOf(more).getNextStartedActivity().getData());
	}
}
