// Stand-in for the Socialize SDK's CommentUtils (not served by any registry): the comment view
// lists an entity's comments, kept on the device, and adds one.
package com.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.socialize.entity.Entity;

import org.json.JSONArray;
import org.json.JSONException;

public class CommentUtils {

	public static void showCommentView(final Activity activity, final Entity entity) {
		final SharedPreferences comments = activity.getSharedPreferences("socialize_comments",
				Context.MODE_PRIVATE);
		final JSONArray list;
		try {
			list = new JSONArray(comments.getString(entity.getKey(), "[]"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.length(); i++) {
			text.append(list.optString(i)).append('\n');
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView listed = new TextView(activity);
		listed.setText(text);
		layout.addView(listed);
		final EditText input = new EditText(activity);
		layout.addView(input);
		new AlertDialog.Builder(activity).setTitle(entity.getName()).setView(layout)
				.setPositiveButton("Add", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (input.getText().length() > 0) {
							list.put(input.getText().toString());
							comments.edit().putString(entity.getKey(), list.toString()).commit();
						}
						showCommentView(activity, entity);
					}
				}).setNegativeButton("Close", null).show();
	}
}
