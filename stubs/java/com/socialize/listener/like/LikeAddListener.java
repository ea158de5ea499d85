// Stand-in for the Socialize SDK's LikeAddListener (not served by any registry).
package com.socialize.listener.like;

import com.socialize.entity.Like;
import com.socialize.error.SocializeException;

public interface LikeAddListener {
	void onError(SocializeException error);

	void onCreate(Like result);
}
