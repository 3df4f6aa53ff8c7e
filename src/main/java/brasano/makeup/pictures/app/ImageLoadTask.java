package brasano.makeup.pictures.app;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Decodes an asset image off the main thread into the BitmapCache, then shows it in the view
 * while the view still waits for that asset (its tag).
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

	private final ImageView view;
	private final String assetPath;
	private final BitmapCache cache;

	public ImageLoadTask(ImageView view, String assetPath) {
		this.view = view;
		this.assetPath = assetPath;
		this.cache = BitmapCache.getInstance(view.getContext());
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		return cache.decode(assetPath);
	}

	@Override
	protected void onPostExecute(BitmapDrawable image) {
		// The grid may have rebound the view to another photo meanwhile.
		if (image != null && assetPath.equals(view.getTag())) {
			view.setImageDrawable(image);
			view.setTag(null);
		}
	}
}
