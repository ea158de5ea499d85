// Stand-in for the Socialize SDK's PostData (not served by any registry): the values of a post,
// which a SocialNetworkDialogListener may change before it is sent.
package com.socialize.networks;

import java.util.HashMap;
import java.util.Map;

public class PostData {
	private final Map<String, Object> postValues = new HashMap<String, Object>();

	public Map<String, Object> getPostValues() {
		return postValues;
	}
}
