package brasano.makeup.pictures.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's one in-memory cache of decoded asset images, decoded in the format that
 * GlideConfiguration sets.
 */
public class BitmapCache {

	private static BitmapCache instance;

	private final Context context;
	private final Bitmap.Config config;
	private final LruCache<String, BitmapDrawable> images = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String assetPath, BitmapDrawable image) {
			return image.getBitmap().getByteCount();
		}
	};

	/** A GlideBuilder that keeps the decode format that a module sets. */
	private static class DecodeFormatBuilder extends GlideBuilder {
		DecodeFormat decodeFormat;

		DecodeFormatBuilder(Context context) {
			super(context);
		}

		@Override
		public GlideBuilder setDecodeFormat(DecodeFormat decodeFormat) {
			this.decodeFormat = decodeFormat;
			return super.setDecodeFormat(decodeFormat);
		}
	}

	private BitmapCache(Context context) {
		this.context = context;
		DecodeFormatBuilder builder = new DecodeFormatBuilder(context);
		new GlideConfiguration().applyOptions(context, builder);
		config = builder.decodeFormat == DecodeFormat.PREFER_ARGB_8888 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
	}

	public static synchronized BitmapCache getInstance(Context context) {
		Context application = context.getApplicationContext();
		if (instance == null || instance.context != application) {
			instance = new BitmapCache(application);
		}
		return instance;
	}

	/** Answers the asset's image when it is in memory; else starts the task, which loads it, and answers null. */
	public BitmapDrawable load(String assetPath, ImageLoadTask task) {
		BitmapDrawable image = images.get(assetPath);
		if (image == null) {
			task.execute();
		}
		return image;
	}

	/** Decodes the asset and keeps it; null when it cannot be read. */
	BitmapDrawable decode(String assetPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config;
		try (InputStream in = context.getAssets().open(assetPath)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			if (bitmap == null) {
				return null;
			}
			BitmapDrawable image = new BitmapDrawable(context.getResources(), bitmap);
			images.put(assetPath, image);
			return image;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
