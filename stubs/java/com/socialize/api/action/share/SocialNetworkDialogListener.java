// Stand-in for the Socialize SDK's SocialNetworkDialogListener (not served by any registry).
package com.socialize.api.action.share;

import android.app.Activity;

import com.socialize.networks.PostData;
import com.socialize.networks.SocialNetwork;

public interface SocialNetworkDialogListener {
	/** Returns true when the listener has posted itself, so the dialog hands nothing on. */
	boolean onBeforePost(Activity parent, SocialNetwork socialNetwork, PostData postData);
}
