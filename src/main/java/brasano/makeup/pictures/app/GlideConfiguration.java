package brasano.makeup.pictures.app;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {

	@Override
	public final void a(final GlideBuilder aGlide) {
		// Prefer higher-quality ARGB_8888 bitmaps.
		aGlide.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
	}
}
