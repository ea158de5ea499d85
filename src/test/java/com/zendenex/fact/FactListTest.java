/*
 * Follows the list screens against the content server that Host starts before each test. The
 * screens are launched with the same intents HomeActivity sends, so the extras are the real ones.
 * The tests wait for each list's adapter to reach an expected row count and then check the
 * category navigation, the fact rows, a failed fetch, likes, favourites and their order, sharing,
 * and comments. They also check recycled rows and the order of the favourite parameters that
 * DBHelper builds.
 */
package com.zendenex.fact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenex.fact.db.DBHelper;
import com.zendenex.fact.db.StatusInfoDB;

import org.apache.http.NameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class FactListTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void online() throws Exception {
		// Runs before every test, so each test starts online with the server, the schedule binding
		// and the named networks in place.
		Host.prepare(app, true);
	}

	/**
	 * Clicks a home button and returns the intent that Home started, so the next screen is built
	 * from the extras Home actually sends.
	 */
	private Intent fromHome(int button) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(button).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Waits until the adapter exists and has exactly rows items; asking for 0 still requires an
	 * adapter, which tells an empty reply apart from a failed fetch.
	 */
	private ListView loaded(Activity activity, int rows) throws Exception {
		ListView list = (ListView) activity.findViewById(R.id.list);
		Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	private Activity factList(String category) {
		return factList(category, "english");
	}

	private Activity factList(String category, String language) {
		Intent intent = new Intent(app, QuotesListActivity.class).putExtra("cat_type", category)
				.putExtra("cat_name", "Space").putExtra("language", language);
		// setup runs the activity through creation to resume, and creation starts the fetch task.
		return Robolectric.buildActivity(QuotesListActivity.class, intent).setup().get();
	}

	/**
	 * Assumes the category has three facts; a null convertView makes the adapter build a new row.
	 */
	private View row(Activity activity, int position) throws Exception {
		ListView list = loaded(activity, 3);
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void categoriesOfTheLanguageOpenTheirFactsAndBackReturnsHome() throws Exception {
		CategoryActivity categories = Robolectric
				.buildActivity(CategoryActivity.class, fromHome(R.id.btnMainCategory)).setup().get();
		// English, type 0, is expected to list two categories, with Space second.
		ListView list = loaded(categories, 2);
		assertEquals("Space", list.getAdapter().getItem(1));
		shadowOf(list).performItemClick(1);
		Intent facts = shadowOf(categories).getNextStartedActivity();
		assertEquals(QuotesListActivity.class.getName(), facts.getComponent().getClassName());
		// Space's category id, 2, is passed on as cat_type together with its name and the
		// language.
		assertEquals("2", facts.getStringExtra("cat_type"));
		assertEquals("Space", facts.getStringExtra("cat_name"));
		assertEquals("english", facts.getStringExtra("language"));
		// The back button in the custom action bar opens Home and finishes this screen.
		categories.getSupportActionBar().getCustomView().findViewById(R.id.btnBack).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(categories).getNextStartedActivity().getComponent().getClassName());
		assertTrue(categories.isFinishing());
	}

	@Test
	public void factListShowsTheCategorysFactsUnderItsName() throws Exception {
		QuotesListActivity facts = (QuotesListActivity) factList("2");
		assertEquals("Space", text(facts.getSupportActionBar().getCustomView(), R.id.title_text));
		// Accepts any of the three facts in the first row, so the check does not depend on the
		// order the server returns them in.
		assertTrue(text(row(facts, 0), R.id.title).matches("A day on Venus.*|Neutron stars.*|The Moon.*"));
	}

	@Test
	public void failedFetchLeavesTheListEmpty() throws Exception {
		// The default AsyncTask pool, watched so the test can tell when the fetch has finished.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// The server has nothing for this language, so the fetch or parse fails and the task
		// returns null.
		Activity facts = factList("2", "klingon");
		// Waits until no task is running or queued, then checks that no adapter was ever set.
		Host.idleUntil(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
		assertEquals(null, ((ListView) facts.findViewById(R.id.list)).getAdapter());
	}

	@Test
	public void likeTogglesTheFavouriteWithItsIconAndToast() throws Exception {
		View row = row(factList("2"), 0);
		ImageView like = (ImageView) row.findViewById(R.id.img_like);
		// The adapter stores the fact's numeric id as the like button's tag.
		int id = (Integer) like.getTag();
		like.performClick();
		assertTrue(DBHelper.isFav(app, id));
		assertEquals(R.drawable.btn_liked, shadowOf(like.getDrawable()).getCreatedFromResId());
		// Each toggle shows its own toast: one when marking a favourite and one when removing it.
		assertEquals(app.getString(R.string.toast_markasfav), ShadowToast.getTextOfLatestToast());
		like.performClick();
		assertFalse(DBHelper.isFav(app, id));
		assertEquals(R.drawable.btn_unlike, shadowOf(like.getDrawable()).getCreatedFromResId());
		assertEquals(app.getString(R.string.toast_removefav), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouritesListTheLikedFactsInTheirOrder() throws Exception {
		Intent favourites = fromHome(R.id.btnMainFavorite);
		// With no favourites stored, the POST still succeeds and gives an adapter with zero rows.
		ListView empty = loaded(Robolectric.buildActivity(QuotesListActivity.class, favourites).setup().get(), 0);
		assertEquals(0, empty.getAdapter().getCount());
		// Stored in the order 4 then 1, and the list is expected in that same order, with the
		// Venus fact first.
		DBHelper.setFav(app, 4);
		DBHelper.setFav(app, 1);
		// Reuses Home's intent; the new activity fetches again with the now-stored ids.
		Activity liked = Robolectric.buildActivity(QuotesListActivity.class, favourites).setup().get();
		ListView list = loaded(liked, 2);
		assertEquals("A day on Venus is longer than its year.", text(list.getAdapter().getView(0, null, list), R.id.title));
		assertEquals("Octopuses have three hearts.", text(list.getAdapter().getView(1, null, list), R.id.title));
	}

	@Test
	public void shareHandsThePostOnAndCommentsAreKept() throws Exception {
		Activity facts = factList("2");
		View row = row(facts, 0);
		String fact = text(row, R.id.title);
		row.findViewById(R.id.img_share).performClick();
		// On these rows, share item 1 starts an ACTION_SEND intent carrying the fact's title as
		// its text.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent send = shadowOf(facts).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(fact, send.getStringExtra(Intent.EXTRA_TEXT));

		row.findViewById(R.id.img_comment).performClick();
		AlertDialog comments = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((LinearLayout) shadowOf(comments).getView()).getChildAt(1)).setText("Nice one");
		// Posting the comment replaces the dialog, so the wait below ends when a different latest
		// dialog appears.
		comments.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != comments);
		LinearLayout listed = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// The comments dialog lists each comment followed by a line break.
		assertEquals("Nice one\n", ((TextView) listed.getChildAt(0)).getText().toString());
	}

	@Test
	public void aRecycledRowSharesAndCommentsOnItsNewFact() throws Exception {
		Activity facts = factList("2");
		ListView list = loaded(facts, 3);
		// Passes the row built for position 0 as the convertView for position 1, so its listeners
		// must follow the new fact.
		View row = list.getAdapter().getView(1, row(facts, 0), list);
		String fact = text(row, R.id.title);
		row.findViewById(R.id.img_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(fact, shadowOf(facts).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
		row.findViewById(R.id.img_comment).performClick();
		assertEquals(fact, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void aFavouriteSetTwiceIsOneRowAndParamsKeepItsOrder() throws Exception {
		// Setting 9 a second time adds no row and does not move it: the parameters stay in the
		// order 9 then 7.
		DBHelper.setFav(app, 9);
		DBHelper.setFav(app, 7);
		DBHelper.setFav(app, 9);
		StatusInfoDB db = new StatusInfoDB(app).open();
		Cursor nine = db.getFav(9);
		assertEquals(1, nine.getCount());
		nine.close();
		db.close();
		List<NameValuePair> params = DBHelper.getFavParams(app);
		assertEquals(2, params.size());
		// Parameter names are indexed from 0 in stored order.
		assertEquals("ids[0]", params.get(0).getName());
		assertEquals("9", params.get(0).getValue());
		assertEquals("ids[1]", params.get(1).getName());
		assertEquals("7", params.get(1).getValue());
	}
}
