/*
 * Puts the same pixel gap on all four sides of every grid item, converting the dp value to pixels
 * once, when the decoration is made.
 */
package brasano.makeup.pictures.app;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The grid's spacing around each thumbnail, given in dp.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

	private final int spacing;

	public GridSpacingDecoration(Context context, float dp) {
		// Rounds dp times the screen density. For example, 4 dp at density 2.0 gives 8 px, so two
		// neighbouring items end up 16 px apart because their gaps add.
		spacing = Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(spacing, spacing, spacing, spacing);
	}
}
