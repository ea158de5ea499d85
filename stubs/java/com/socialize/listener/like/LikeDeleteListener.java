// Stand-in for the Socialize SDK's LikeDeleteListener (not served by any registry).
package com.socialize.listener.like;

import com.socialize.error.SocializeException;

public interface LikeDeleteListener {
	void onError(SocializeException error);

	void onDelete();
}
