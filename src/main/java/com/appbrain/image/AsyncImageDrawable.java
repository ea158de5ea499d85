package com.appbrain.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LevelListDrawable;

import cmn.FetchCallback;
import cmn.ImageFetcher;

/**
 * A Drawable that loads an image asynchronously and changes its appearance once
 * it's ready. Before the image is loaded, it's a transparent placeholder.
 */
public final class AsyncImageDrawable extends LevelListDrawable {
  private Context context;
  private int placeholderLevel;
  private int currentLevel;
  private Runnable loadListener;

  public AsyncImageDrawable(Context context, String imageUrl) {
    this.context = context;
    this.placeholderLevel = 0; // From 0 to 2.
    addLevel(placeholderLevel, 2, new ColorDrawable(Color.TRANSPARENT));
    currentLevel = 1;
    setLevel(currentLevel);
    ImageFetcher.fetch(null, imageUrl, new FetchCallback<Bitmap>() {
      @Override
      public final void onResult(Bitmap result) {
        // Level 10 lies only in the 9 to 11 range, so the bitmap replaces the placeholder, which
        // covers 0 to 2.
        addLevel(9, 11, new BitmapDrawable(
            AsyncImageDrawable.this.context.getResources(), result));
        currentLevel = 10; // From 9 to 11.
        setLevel(currentLevel);
        if (loadListener != null) {
          loadListener.run();
        }
      }
    });
  }

  @Override
  protected final boolean onLevelChange(int level) {
    // Any level set from outside is replaced by currentLevel, so the shown layer is chosen only by
    // this class.
    if (level != currentLevel) {
      setLevel(currentLevel); // Should call this method again.
    }
    return super.onLevelChange(currentLevel);
  }
}
