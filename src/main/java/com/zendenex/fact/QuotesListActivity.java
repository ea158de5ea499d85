/*
 * Shows the facts for the cat_type given in the intent, with the title from cat_name in the action
 * bar. QuotesTask fetches one of two ways. With cat_type fav, it POSTs the favourite ids that
 * DBHelper builds. Otherwise it GETs the category's list in the chosen language. The parsed items,
 * holding id, title and body, go to QuotesLazyAdapter.
 */
package com.zendenex.fact;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.example.androidhive.QuotesLazyAdapter;
import com.example.androidhive.XMLParser;
import com.zendenex.fact.db.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the facts of one category, or with cat_type "fav" the favourites, whose ids are posted to
 * the content server.
 */
public class QuotesListActivity extends BaseActivity {

	private ListView listView;
	/**
	 * Without the extra this stays empty, which leaves an empty category segment in the request
	 * path.
	 */
	private String catType = "";
	private String language = "english";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);

		String catName = "";
		Bundle b = getIntent().getExtras();
		if (b != null) {
			catType = b.getString("cat_type", catType);
			catName = b.getString("cat_name", catName);
			language = b.getString("language", language);
		}
		showCustomActionBar(catName);
		listView = (ListView) findViewById(R.id.list);

		new QuotesTask().execute();
	}

	private class QuotesTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(String... args) {
			try {
				XMLParser parser = new XMLParser();
				String xml;
				// The favourites request needs a Context to read the stored ids; the activity
				// serves as that Context here.
				if (catType.equals("fav")) {
					xml = parser.getXmlFromUrl("http://content.example/wpfactfav/" + language,
							DBHelper.getFavParams(QuotesListActivity.this));
				} else {
					xml = parser.getXmlFromUrl("http://content.example/wpfactlist/" + catType + "/" + language);
				}
				// Items keep only the id, title and body tags; any tag an item lacks is simply
				// absent from its map.
				return parser.getItems(xml, "id", "title", "body");
			} catch (Exception e) {
				// A failed fetch leaves the list empty.
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> list) {
			// On failure no adapter is set, which the failed-fetch test checks by finding a null
			// adapter.
			if (list != null) {
				listView.setAdapter(new QuotesLazyAdapter(QuotesListActivity.this, list));
			}
		}
	}
}
