package brasano.makeup.pictures.app;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

/**
 * Base of every screen: lays the detail style over the theme, sets the screen's layout, shows the
 * action bar and takes Up back to the first parent class that exists.
 */
public abstract class AndromoActivity extends FragmentActivity {

	/**
	 * Tells whether a screen can offer Up: the navigation style is the app's and a parent class
	 * that the screen names exists.
	 */
	public static class NavigationResolver {

		public boolean isReachable(AndromoActivity activity, String style) {
			return style.equals(activity.getString(R.string.navigation_style)) && getParentClass(activity) != null;
		}
	}

	static Class<?> getParentClass(AndromoActivity activity) {
		for (String className : activity.getParentClassNamesArray()) {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				// try the next name
			}
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (isDetailActivity()) {
			getTheme().applyStyle(getDetailOverridesResId(), true);
		}
		super.onCreate(savedInstanceState);
		setContentView();
		ActionBar actionBar = getActionBar();
		if (actionBar != null && isToolbarEnabled()) {
			actionBar.show();
			actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Class<?> parent = item.getItemId() == android.R.id.home ? getParentClass(this) : null;
		if (parent == null) {
			return super.onOptionsItemSelected(item);
		}
		startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
		return true;
	}

	protected void setToolbarTitle(int titleId) {
		setTitle(titleId);
	}

	protected int getDetailOverridesResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	/** Sets the screen's layout. */
	protected abstract void setContentView();
}
