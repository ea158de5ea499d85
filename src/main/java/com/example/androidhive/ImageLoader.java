package com.example.androidhive;

import android.content.Context;

import java.io.File;

/**
 * Loader of the list's images, cached in the app's cache folder.
 */
public class ImageLoader {

	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = context.getCacheDir();
	}
}
