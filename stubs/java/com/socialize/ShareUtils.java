// Stand-in for the Socialize SDK's ShareUtils (not served by any registry). The dialog lists the
// networks; the chosen one's post goes through the listener and then to Android's share intent.
package com.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.socialize.api.action.share.SocialNetworkDialogListener;
import com.socialize.entity.Entity;
import com.socialize.networks.PostData;
import com.socialize.networks.SocialNetwork;

public class ShareUtils {

	public static void showShareDialog(final Activity activity, final Entity entity,
			final SocialNetworkDialogListener listener, int displayOptions) {
		final SocialNetwork[] networks = SocialNetwork.values();
		String[] names = new String[networks.length];
		for (int i = 0; i < networks.length; i++) {
			names[i] = networks[i].name();
		}
		new AlertDialog.Builder(activity).setTitle(entity.getName())
				.setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						PostData postData = new PostData();
						postData.getPostValues().put("message", entity.getName());
						postData.getPostValues().put("entity_key", entity.getKey());
						if (listener != null && listener.onBeforePost(activity, networks[which], postData)) {
							return;
						}
						Intent send = new Intent(Intent.ACTION_SEND);
						send.setType("text/plain");
						send.putExtra(Intent.EXTRA_TEXT, String.valueOf(postData.getPostValues().get("message")));
						activity.startActivity(send);
					}
				}).show();
	}
}
