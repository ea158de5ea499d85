/*
 * Checks AsyncImageDrawable and the QuotesLazyAdapter helpers on a plain activity. The image test
 * serves the launcher icon from a local HTTP server and waits on the main looper until the
 * drawable changes from its placeholder to a bitmap. The adapter test wires the like, comment and
 * share listeners onto freshly inflated rows with an entity keyed 5. It clicks them and checks the
 * icon, the dialogs and the started intent. It then marks 5 as a favourite and checks that
 * checkLiked shows it as liked.
 */
package com.example.androidhive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.appbrain.image.AsyncImageDrawable;
import com.socialize.entity.Entity;
import com.sun.net.httpserver.HttpServer;
import com.zendenex.fact.Host;
import com.zendenex.fact.R;
import com.zendenex.fact.db.DBHelper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ImageAndAdapterHelpersTest {
	/**
	 * A bare activity is enough as a context for inflating rows and for showing dialogs.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void asyncImageDrawableIsTransparentUntilTheImageArrivesThenKeepsIt() throws Exception {
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"));
		// Port 0 lets the system pick a free loopback port, which the URL below then reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/logo.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		try {
			AsyncImageDrawable drawable = new AsyncImageDrawable(activity,
					"http://localhost:" + server.getAddress().getPort() + "/logo.png");
			// Before the looper has run, the drawable still shows its color placeholder.
			assertTrue(drawable.getCurrent() instanceof ColorDrawable);
			// Host.idleUntil drains the main looper every 20 ms for up to 10 seconds, then fails.
			Host.idleUntil(() -> drawable.getCurrent() instanceof BitmapDrawable);
			drawable.setLevel(1);
			assertEquals(48, ((BitmapDrawable) drawable.getCurrent()).getBitmap().getWidth());
		} finally {
			// Stops the server in finally, so its port is freed even when an assertion fails.
			server.stop(0);
		}
	}

	/**
	 * Inflated without a parent, so each call gives a separate row with its own image views.
	 */
	private View row() {
		return LayoutInflater.from(activity).inflate(R.layout.quotes_list_row, null);
	}

	private static int icon(View row) {
		// Reports which drawable resource the like icon was created from, so the icon state can be
		// compared by resource id.
		return shadowOf(((ImageView) row.findViewById(R.id.img_like)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void helpersLikeUnlikeCommentShareAndCheckThroughSocialize() {
		QuotesLazyAdapter adapter = new QuotesLazyAdapter(activity, new ArrayList<HashMap<String, String>>());
		Entity entity = Entity.newInstance("5", "A fact");
		View row = row();
		// The listener set at position 0 toggles the entity: the first click shows the liked icon
		// and sets isLiked, and the second click undoes both.
		adapter.setLikeListener(R.id.img_like, entity, row, 0);
		row.findViewById(R.id.img_like).performClick();
		assertEquals(R.drawable.btn_liked, icon(row));
		assertTrue(adapter.isLiked);
		row.findViewById(R.id.img_like).performClick();
		assertEquals(R.drawable.btn_unlike, icon(row));
		assertFalse(adapter.isLiked);
		View other = row();
		// At position 1, no click listener is attached to the like button.
		adapter.setLikeListener(R.id.img_like, entity, other, 1);
		assertFalse(other.findViewById(R.id.img_like).hasOnClickListeners());

		adapter.setCommentListener(R.id.img_comment, entity, row);
		row.findViewById(R.id.img_comment).performClick();
		// The comment dialog takes the entity's name as its title.
		assertEquals("A fact", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		adapter.setShareListener(R.id.img_share, entity, row);
		row.findViewById(R.id.img_share).performClick();
		// Here item 0 of the share dialog starts the send intent carrying the entity's name;
		// FactListTest picks item 1 on its rows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals("A fact", send.getStringExtra(Intent.EXTRA_TEXT));

		// Marking id 5, which matches the entity's key, makes checkLiked show the liked icon on
		// the other row.
		DBHelper.setFav(activity, 5);
		adapter.checkLiked(R.id.img_like, entity, other, 0);
		assertEquals(R.drawable.btn_liked, icon(other));
	}
}
