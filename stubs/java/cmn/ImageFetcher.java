// Stand-in for the AppBrain SDK's cmn.ImageFetcher (not served by any registry): downloads and
// decodes an image off the main thread and answers on the main thread. A failed fetch answers
// nothing, so the caller keeps its placeholder.
package cmn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

public class ImageFetcher {

	public static void fetch(Context context, final String url, final FetchCallback<Bitmap> callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap != null) {
						main.post(new Runnable() {
							public void run() {
								callback.onResult(bitmap);
							}
						});
					}
				} catch (Exception e) {
					Log.w("ImageFetcher", "fetch failed: " + url, e);
				}
			}
		}).start();
	}
}
