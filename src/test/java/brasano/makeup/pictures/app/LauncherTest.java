/*
 * Robolectric tests of the launcher screen: before each test MainActivity is set up, the main
 * looper is drained and the list view is looked up. One test checks the seven list entries and
 * that clicking a gallery starts its class; the other walks the store entry through its three
 * outcomes by changing what the package manager can resolve.
 */
package brasano.makeup.pictures.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static brasano.makeup.pictures.app.Screens.app;
import static brasano.makeup.pictures.app.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	/**
	 * Adapter index of the store entry, after the six galleries at 0 to 5.
	 */
	private static final int STORE = 6;

	private Activity launcher;
	private ListView list;

	@Before
	public void startLauncher() {
		launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		list = (ListView) launcher.findViewById(R.id.list);
	}

	@Test
	public void listsTheSixGalleriesAndTheStoreAndStartsTheChosenGallery() {
		assertEquals(7, list.getAdapter().getCount());
		for (int i = 0; i < STORE; i++) {
			// Gallery classes are numbered in a row, so i = 2 gives Gallery80674, whose title
			// string is Gallery80674_activity_title.
			String gallery = "Gallery" + (80672 + i);
			assertEquals(app().getString(app().getResources().getIdentifier(gallery + "_activity_title", "string", app().getPackageName())), list.getAdapter().getItem(i));
			shadowOf(list).performItemClick(i);
			// getNextStartedActivity takes the intent off the shadow's queue, so each pass sees
			// only the click it just made.
			assertEquals("brasano.makeup.pictures.app." + gallery, shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals(app().getString(R.string.Market218931_activity_title), list.getAdapter().getItem(STORE));
	}

	@Test
	public void storeEntryOpensTheMarketLinkElseTheWebLinkElseSaysItCannot() {
		// With activity checks off, Robolectric records the market intent even though no app
		// handles it.
		shadowOf(list).performItemClick(STORE);
		assertEquals(Uri.parse("market://details?id=brasano.makeup.pictures.app"), shadowOf(launcher).getNextStartedActivity().getData());

		// From here on a link that no app takes is refused, as on a device.
		shadowOf(app()).checkActivities(true);
		shadowOf(list).performItemClick(STORE);
		assertEquals(app().getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());

		Uri web = Uri.parse("http://play.google.com/store/apps/details?id=brasano.makeup.pictures.app");
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// A resolver registered only for the web intent leaves the market link failing and lets
		// the web link succeed.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
		shadowOf(list).performItemClick(STORE);
		assertEquals(web, shadowOf(launcher).getNextStartedActivity().getData());
	}
}
