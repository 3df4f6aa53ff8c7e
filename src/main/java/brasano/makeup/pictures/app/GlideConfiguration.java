/*
 * Glide module that changes only the bitmap decode format, leaving every other Glide setting and
 * component at its default.
 */
package brasano.makeup.pictures.app;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

	@Override
	public final void applyOptions(final Context aContext, final GlideBuilder aBuilder) {
		// Prefer higher-quality ARGB_8888 bitmaps.
		aBuilder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
	}

	/**
	 * Left empty, so no custom loaders or decoders are added to Glide's registry.
	 */
	@Override
	public final void registerComponents(final Context aContext, final Glide aGlide) {
	}
}
