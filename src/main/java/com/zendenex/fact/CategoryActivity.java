/*
 * Shows the category titles for one type position and language, taken from the launching intent
 * with defaults 0 and english. onCreate wires the list and starts CategoryTask. The task fetches
 * and parses the categories off the main thread, then stores the maps and shows their titles. A
 * click looks up the tapped position in the stored maps and opens QuotesListActivity with that
 * category's id, title and language.
 */
package com.zendenex.fact;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.androidhive.XMLParser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the categories that the content server holds for the chosen language. A tap opens that
 * category's facts.
 */
public class CategoryActivity extends BaseActivity {

	/**
	 * Starts empty and is replaced by onPostExecute; its order matches the adapter's rows, so a
	 * click position indexes it directly.
	 */
	private ArrayList<HashMap<String, String>> categories = new ArrayList<HashMap<String, String>>();
	private ListView listView;
	private String language = "english";
	private int typePosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			// getInt returns 0 when the extra is missing, the same as the default.
			typePosition = b.getInt("type_position");
			language = b.getString("language", language);
		}
		showCustomActionBar(getString(R.string.category));

		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are only clickable once an adapter exists, and at that point categories
				// already holds the list the titles were built from.
				HashMap<String, String> category = categories.get(position);
				Intent intent = new Intent(CategoryActivity.this, QuotesListActivity.class);
				Bundle b = new Bundle();
				// For example, tapping the second row, whose id is 2 and title Space, sends
				// cat_type 2 and cat_name Space together with the current language.
				b.putString("cat_type", category.get("id"));
				b.putString("cat_name", category.get("title"));
				b.putString("language", language);
				intent.putExtras(b);
				startActivity(intent);
			}
		});

		// A new fetch starts on every creation, including after a configuration change.
		new CategoryTask().execute();
	}

	private class CategoryTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(String... args) {
			try {
				XMLParser parser = new XMLParser();
				// The request path carries the type position and the language, in that order.
				String xml = parser.getXmlFromUrl("http://content.example/wpfactcategory/" + typePosition + "/" + language);
				return parser.getItems(xml, "id", "title");
			} catch (Exception e) {
				// A failed fetch leaves the list empty.
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> list) {
			// A failed fetch leaves the list without an adapter, so it shows no rows.
			if (list == null) {
				return;
			}
			// Replaces the stored list before setting the adapter, so clicks index the same list
			// as the rows shown.
			categories = list;
			ArrayList<String> titles = new ArrayList<String>();
			for (HashMap<String, String> category : list) {
				titles.add(category.get("title"));
			}
			listView.setAdapter(new ArrayAdapter<String>(CategoryActivity.this,
					android.R.layout.simple_list_item_1, titles));
		}
	}
}
