// Stand-in for the support library's RecyclerView: a vertically scrolling view that makes and
// binds a holder for each item of its adapter and lays the items out in the columns of its
// layout manager, spaced by its item decorations.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {

	public abstract static class Adapter<VH extends ViewHolder> {
		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();
	}

	public abstract static class ViewHolder {
		public final View itemView;
		int position = -1;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}

		public final int getAdapterPosition() {
			return position;
		}
	}

	public abstract static class LayoutManager {
		int spanCount = 1;
	}

	public abstract static class ItemDecoration {
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
		}
	}

	public static class State {
	}

	private final State state = new State();
	private final List<ItemDecoration> decorations = new ArrayList<ItemDecoration>();
	private final ViewGroup items;
	private LayoutManager layoutManager;

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		items = new ViewGroup(context) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				int width = MeasureSpec.getSize(widthMeasureSpec);
				setMeasuredDimension(width, layoutItems(width, false));
			}

			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b) {
				layoutItems(r - l, true);
			}
		};
		addView(items);
	}

	public void setHasFixedSize(boolean hasFixedSize) {
	}

	public void setLayoutManager(LayoutManager layout) {
		layoutManager = layout;
		items.requestLayout();
	}

	public void addItemDecoration(ItemDecoration decoration) {
		decorations.add(decoration);
		items.requestLayout();
	}

	/**
	 * Every item gets its own holder and view at once, all with view type 0, and none is recycled,
	 * unlike the support RecyclerView, which makes and binds holders only for items on screen and
	 * reuses them.
	 */
	public <VH extends ViewHolder> void setAdapter(Adapter<VH> adapter) {
		items.removeAllViews();
		for (int position = 0; position < adapter.getItemCount(); position++) {
			VH holder = adapter.onCreateViewHolder(this, 0);
			holder.position = position;
			adapter.onBindViewHolder(holder, position);
			items.addView(holder.itemView);
		}
	}

	/** Measures (or places) the items row by row in spanCount columns; answers the height they take. */
	private int layoutItems(int width, boolean place) {
		int cell = width / layoutManager.spanCount;
		int top = 0;
		int rowHeight = 0;
		Rect offsets = new Rect();
		Rect itemOffsets = new Rect();
		for (int i = 0; i < items.getChildCount(); i++) {
			View child = items.getChildAt(i);
			offsets.setEmpty();
			for (ItemDecoration decoration : decorations) {
				itemOffsets.setEmpty();
				decoration.getItemOffsets(itemOffsets, child, this, state);
				offsets.left += itemOffsets.left;
				offsets.top += itemOffsets.top;
				offsets.right += itemOffsets.right;
				offsets.bottom += itemOffsets.bottom;
			}
			int column = i % layoutManager.spanCount;
			if (place) {
				int left = column * cell + offsets.left;
				child.layout(left, top + offsets.top, left + child.getMeasuredWidth(), top + offsets.top + child.getMeasuredHeight());
			} else {
				child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, cell - offsets.left - offsets.right), MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			}
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + offsets.top + offsets.bottom);
			if (column == layoutManager.spanCount - 1 || i == items.getChildCount() - 1) {
				top += rowHeight;
				rowHeight = 0;
			}
		}
		return top;
	}
}
