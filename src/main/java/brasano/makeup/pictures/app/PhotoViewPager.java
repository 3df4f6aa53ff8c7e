/*
 * Records, on each touch-down, which child page lies under the finger, in the public currentTarget
 * field, and then lets ViewPager decide interception as usual.
 */
package brasano.makeup.pictures.app;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The photo screens' pager; it keeps the page view that the current touch started on.
 */
public class PhotoViewPager extends ViewPager {

	public View currentTarget;

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Cleared first, so a touch that misses every page leaves it null.
			currentTarget = null;
			// Pages are laid out in scrolled content coordinates. For example, with scrollX 1080
			// and a touch at 200, x is 1280, which falls on the second 1080-px page.
			float x = ev.getX() + getScrollX();
			for (int i = 0; i < getChildCount(); i++) {
				View page = getChildAt(i);
				if (x >= page.getLeft() && x < page.getRight()) {
					currentTarget = page;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
