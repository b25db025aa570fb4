/*
 * Loads an ad bitmap through ImageCache on a background thread. Back on the UI thread, it either
 * shows the bitmap and starts the skip countdown or dismisses the overlay when no bitmap came
 * back.
 */
package ad.splash;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import app.storage.Logger;

public final class ImageLoadTask extends AsyncTask {
	public final ImageView imageView;
	public final ImageCache.LoadCallback callback;
	public final String url;

	public ImageLoadTask(ImageView imageView, ImageCache.LoadCallback callback, String url) {
		super();
		this.imageView = imageView;
		this.callback = callback;
		this.url = url;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object doInBackground(Object... params) {
		Bitmap bitmap = null;

		try {
			bitmap = ImageCache.loadBitmap(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			// A null result, including one left by an exception caught during loading, hides the
			// overlay through the callback's AdView. The cast assumes the callback is a
			// SkipCountdown, and any exception here is printed and swallowed.
			if (result == null || !(result instanceof Bitmap)) {
				if (callback != null) {
					AdView.dismiss(((SkipCountdown)callback).adView);
				}

				Logger.e("Image can`t be load");
				Logger.e("Url:" + url);

				return;
			}
			imageView.setImageBitmap((Bitmap)result);

			if (callback != null) {
				((SkipCountdown)callback).startCountdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
