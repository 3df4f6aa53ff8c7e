// Stand-in for the support library's ViewPager: shows the current page of its adapter, keeps it
// and its neighbours made through the adapter, and moves a page on a horizontal swipe.
package android.support.v4.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {

	/** The page change listener: the scroll state as a drag starts (1) and ends (0), the scroll while dragging, the new page. */
	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private final SparseArray<Object> pages = new SparseArray<Object>();
	private final int touchSlop;
	private FragmentStatePagerAdapter adapter;
	private OnPageChangeListener listener;
	private int currentItem;
	private int pageMargin;
	private float downX;
	private float dragX;
	private boolean dragging;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(FragmentStatePagerAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		populate();
	}

	public void setPageMargin(int margin) {
		pageMargin = margin;
		requestLayout();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Goes to the page, kept within the adapter's range. */
	public void setCurrentItem(int item, boolean smoothScroll) {
		item = Math.max(0, Math.min(item, adapter.getCount() - 1));
		if (item != currentItem) {
			currentItem = item;
			populate();
			if (listener != null) {
				listener.onPageSelected(item);
			}
		}
	}

	private void populate() {
		for (int position = 0; position < adapter.getCount(); position++) {
			Object page = pages.get(position);
			if (Math.abs(position - currentItem) <= 1) {
				if (page == null) {
					pages.put(position, adapter.instantiateItem(this, position));
				}
			} else if (page != null) {
				pages.remove(position);
				adapter.destroyItem(this, position, page);
			}
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			for (int p = 0; p < pages.size(); p++) {
				if (adapter.isViewFromObject(child, pages.valueAt(p))) {
					int left = pages.keyAt(p) * (r - l + pageMargin);
					child.layout(left, 0, left + r - l, b - t);
				}
			}
		}
		scrollTo(currentItem * (r - l + pageMargin) - (int) dragX, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		onTouchEvent(ev);
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dx = ev.getX() - downX;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(dx) > touchSlop) {
					dragging = true;
					getParent().requestDisallowInterceptTouchEvent(true);
					if (listener != null) {
						listener.onPageScrollStateChanged(1);
					}
				}
				if (dragging) {
					// No drag past the first or the last page.
					dragX = Math.max(currentItem == adapter.getCount() - 1 ? 0 : -getWidth(), Math.min(dx, currentItem == 0 ? 0 : getWidth()));
					scrollTo(currentItem * (getWidth() + pageMargin) - (int) dragX, 0);
					if (listener != null) {
						float offsetPixels = dragX > 0 ? getWidth() - dragX : -dragX;
						listener.onPageScrolled(dragX > 0 ? currentItem - 1 : currentItem, offsetPixels / getWidth(), (int) offsetPixels);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					// Here only a release past a third of the width turns the page, unlike the
					// support ViewPager, which also weighs the fling velocity.
					int target = Math.abs(dragX) > getWidth() / 3 ? currentItem - (int) Math.signum(dragX) : currentItem;
					dragging = false;
					dragX = 0;
					setCurrentItem(target, true);
					if (listener != null) {
						// Here the state goes from dragging straight to idle, while the support
						// ViewPager reports settling (2) as it animates to the page.
						listener.onPageScrollStateChanged(0);
					}
					requestLayout();
				}
				break;
		}
		return true;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle state = new Bundle();
		state.putParcelable("super", super.onSaveInstanceState());
		state.putInt("currentItem", currentItem);
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		Bundle bundle = (Bundle) state;
		super.onRestoreInstanceState(bundle.getParcelable("super"));
		setCurrentItem(bundle.getInt("currentItem"), false);
	}
}
