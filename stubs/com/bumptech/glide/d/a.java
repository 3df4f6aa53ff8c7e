// Stand-in for Glide's module interface (com.bumptech.glide.d.a): a module adjusts the builder.
package com.bumptech.glide.d;

import com.bumptech.glide.GlideBuilder;

public interface a {
	void a(GlideBuilder builder);
}
