/*
 * Static helpers shared by the Robolectric tests: they reach the application, drain the main
 * looper, read resources and assets, and act on the app's views as a user would.
 * chooseFromContextMenu and swipe run idle() after acting, so the app's posted work has happened
 * before the test checks it.
 */
package brasano.makeup.pictures.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What a person does on the app's screens, and what they then see. */
final class Screens {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void idle() {
		// Runs the tasks now due on the main looper, so work the app posted runs before the test
		// looks at the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String[] array(String name) {
		// Looks the array up by name; an unknown name gives id 0, and getStringArray then throws.
		return app().getResources().getStringArray(app().getResources().getIdentifier(name, "array", app().getPackageName()));
	}

	static byte[] asset(String path) throws IOException {
		try (InputStream in = app().getAssets().open(path)) {
			return in.readAllBytes();
		}
	}

	/** The grid's item views, in adapter order. */
	static ViewGroup gridItems(Activity grid) {
		// The recycler's first child is the container holding all item views, so its children are
		// the items.
		return (ViewGroup) ((ViewGroup) grid.findViewById(R.id.recycler)).getChildAt(0);
	}

	/** Long-presses the view and picks the item with that title from the context menu it opens. */
	static void chooseFromContextMenu(View view, int titleId) {
		assertTrue(view.performLongClick());
		idle();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (((MenuItem) items.getItem(i)).getTitle().toString().equals(app().getString(titleId))) {
				shadowOf(menu).clickOnItem(i);
				idle();
				return;
			}
		}
		fail("no context menu item " + app().getString(titleId));
	}

	/** The pager's page that is on screen. */
	static View shownPage(Activity photos) {
		ViewGroup pager = (ViewGroup) photos.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// A page is on screen when it has been laid out and its left edge equals the pager's
			// scroll; for example, page 2 of width 480 with no margin sits at 960.
			if (page.getWidth() > 0 && page.getLeft() == pager.getScrollX()) {
				return page;
			}
		}
		throw new AssertionError("no page on screen");
	}

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Drags a finger across the pager from one x to another. */
	static void swipe(Activity photos, float fromX, float toX) {
		View pager = photos.findViewById(R.id.pager);
		long time = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		// Four events, 10 ms apart: down at fromX, a move to the midpoint, a move to toX and up at
		// toX.
		float[] xs = {fromX, (fromX + toX) / 2, toX, toX};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < xs.length; i++) {
			MotionEvent event = MotionEvent.obtain(time, time + 10 * i, actions[i], xs[i], y, 0);
			pager.dispatchTouchEvent(event);
			event.recycle();
		}
		idle();
	}
}
