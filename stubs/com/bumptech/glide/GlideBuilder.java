// Stand-in for Glide's GlideBuilder: the decode format that a module sets.
package com.bumptech.glide;

import com.bumptech.glide.load.DecodeFormat;

public class GlideBuilder {
	public DecodeFormat decodeFormat;
}
