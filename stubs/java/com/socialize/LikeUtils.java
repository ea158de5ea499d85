// Stand-in for the Socialize SDK's LikeUtils (not served by any registry): likes are kept on the
// device, in the "socialize" preferences, by entity key.
package com.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.socialize.entity.Entity;
import com.socialize.entity.Like;
import com.socialize.error.SocializeException;
import com.socialize.listener.like.LikeAddListener;
import com.socialize.listener.like.LikeDeleteListener;

public class LikeUtils {

	public static void like(Activity context, Entity entity, LikeAddListener listener) {
		likes(context).edit().putBoolean(entity.getKey(), true).commit();
		listener.onCreate(new Like(entity));
	}

	public static void unlike(Activity context, String entityKey, LikeDeleteListener listener) {
		SharedPreferences likes = likes(context);
		if (!likes.contains(entityKey)) {
			listener.onError(new SocializeException("Not liked: " + entityKey));
			return;
		}
		likes.edit().remove(entityKey).commit();
		listener.onDelete();
	}

	private static SharedPreferences likes(Context context) {
		return context.getSharedPreferences("socialize_likes", Context.MODE_PRIVATE);
	}
}
