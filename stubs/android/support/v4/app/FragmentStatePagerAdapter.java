// Stand-in for the support library's FragmentStatePagerAdapter: it makes each page's fragment
// with getItem and adds it to the pager at once, through the platform's fragment manager.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter {

	private final android.app.FragmentManager fragmentManager;

	public FragmentStatePagerAdapter(FragmentManager fm) {
		fragmentManager = fm.platform;
	}

	public abstract Fragment getItem(int position);

	public abstract int getCount();

	/** Answers the fragment already made for the position (also one restored with the activity), else makes and adds it. */
	public Object instantiateItem(ViewGroup container, int position) {
		String tag = "android:pager:" + container.getId() + ":" + position;
		android.app.Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = getItem(position);
			fragmentManager.beginTransaction().add(container.getId(), fragment, tag).commitAllowingStateLoss();
			fragmentManager.executePendingTransactions();
		}
		return fragment;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		fragmentManager.beginTransaction().remove((android.app.Fragment) object).commitAllowingStateLoss();
		fragmentManager.executePendingTransactions();
	}

	public boolean isViewFromObject(android.view.View view, Object object) {
		return ((android.app.Fragment) object).getView() == view;
	}
}
