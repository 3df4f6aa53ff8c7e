/*
 * Runs one set of Robolectric checks against each of the six galleries, each as a grid screen plus
 * its _Content photo screen, both found by name from the id. Tests start the grid, or open the
 * photo screen from the intent that a thumbnail tap records. They then check thumbnails, paging,
 * captions, set-as-wallpaper, share links, Up, and the storage-permission flow. Expected texts and
 * bytes come from the app's own string arrays and assets, read through Screens' helpers. A
 * LegacyMediaProvider registered as "media" records the rows that the wallpaper copy inserts.
 */
package brasano.makeup.pictures.app;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static brasano.makeup.pictures.app.Screens.app;
import static brasano.makeup.pictures.app.Screens.array;
import static brasano.makeup.pictures.app.Screens.asset;
import static brasano.makeup.pictures.app.Screens.chooseFromContextMenu;
import static brasano.makeup.pictures.app.Screens.gridItems;
import static brasano.makeup.pictures.app.Screens.idle;
import static brasano.makeup.pictures.app.Screens.shownPage;
import static brasano.makeup.pictures.app.Screens.swipe;
import static brasano.makeup.pictures.app.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a gallery does, over each of the six galleries: each is its own code. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {

	/**
	 * The name gives each run a label such as Gallery80672.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0}")
	public static List<Object[]> galleries() {
		List<Object[]> galleries = new ArrayList<Object[]>();
		// Ids 80672 to 80677 inclusive, one run for each of the six galleries.
		for (int id = 80672; id <= 80677; id++) {
			galleries.add(new Object[]{String.valueOf(id)});
		}
		return galleries;
	}

	private final String name;
	private final String folder;
	private final Class<? extends Activity> gridClass;
	private final Class<? extends Activity> photosClass;
	private LegacyMediaProvider mediaStore;

	public GalleryTest(String id) throws ClassNotFoundException {
		name = "Gallery" + id;
		// For id 80672 this is Gallery80672/gallery_568683_182190_80672/, the asset folder joined
		// to each file name below.
		folder = name + "/gallery_568683_182190_" + id + "/";
		// A missing gallery or photo class makes forName throw, so that run fails in its
		// constructor.
		gridClass = Class.forName("brasano.makeup.pictures.app." + name).asSubclass(Activity.class);
		photosClass = Class.forName("brasano.makeup.pictures.app." + name + "_Content").asSubclass(Activity.class);
	}

	@Before
	public void setUp() {
		// Images decode at once; the loaded image still reaches its view through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Each test gets a fresh provider, so rows inserted in one test never show up in another.
		mediaStore = Robolectric.setupContentProvider(LegacyMediaProvider.class, "media");
	}

	private Activity startGrid() {
		Activity grid = Robolectric.buildActivity(gridClass).setup().get();
		// Lets posted image results reach their views before any assertion.
		idle();
		return grid;
	}

	/** Opens the photo screen as the grid does on a tap of thumbnail k. */
	private ActivityController<? extends Activity> startPhotos(int k) {
		Activity grid = startGrid();
		// The tap goes through Navigator. Robolectric only records the started intent, so the
		// photo screen is built from that intent by hand.
		gridItems(grid).getChildAt(k).performClick();
		ActivityController<? extends Activity> photos = Robolectric.buildActivity(photosClass, shadowOf(grid).getNextStartedActivity()).setup();
		idle();
		return photos;
	}

	@Test
	public void gridShowsEachThumbnailAndATapOpensThatPhoto() {
		Activity grid = startGrid();
		// The content ad panel must stay hidden on the grid.
		assertEquals(View.GONE, grid.findViewById(R.id.contentAdLayout).getVisibility());
		String[] files = array(name + "_photo_index_files");
		ViewGroup items = gridItems(grid);
		assertEquals(files.length, items.getChildCount());
		for (int k = 0; k < files.length; k++) {
			ImageView thumbnail = (ImageView) items.getChildAt(k).findViewById(R.id.thumbnail);
			assertNotNull(thumbnail.getDrawable());
			// load with a null task would throw on a miss, so this also proves the thumbnail's
			// drawable is the cached instance itself.
			assertSame(BitmapCache.getInstance(grid).load(folder + files[k], null), thumbnail.getDrawable());

			items.getChildAt(k).performClick();
			Intent opened = shadowOf(grid).getNextStartedActivity();
			assertEquals(photosClass.getName(), opened.getComponent().getClassName());
			// The photo screen learns which photo to show from index_position, which must equal
			// the tapped position.
			assertEquals(k, opened.getIntExtra("index_position", -1));
		}
	}

	@Test
	public void photoScreenShowsTheTappedPhotoAndSwipesToTheOthers() {
		// Starting at photo 1 means both neighbours exist, so swiping can be checked in both
		// directions.
		Activity photos = startPhotos(1).get();
		assertEquals(View.GONE, photos.findViewById(R.id.contentAdLayout).getVisibility());
		assertShows(photos, 1);
		int width = photos.findViewById(R.id.pager).getWidth();
		// Dragging from 90% to 10% of the width pages forward, to photo 2. The two reverse drags
		// then go back through 1 to 0.
		swipe(photos, width * 0.9f, width * 0.1f);
		assertShows(photos, 2);
		swipe(photos, width * 0.1f, width * 0.9f);
		swipe(photos, width * 0.1f, width * 0.9f);
		assertShows(photos, 0);
	}

	private void assertShows(Activity photos, int k) {
		View page = shownPage(photos);
		assertEquals(array(name + "_photo_titles")[k], text(page, R.id.title));
		assertEquals(array(name + "_photo_captions")[k], text(page, R.id.caption));
		assertEquals(View.VISIBLE, page.findViewById(R.id.caption_panel).getVisibility());
		assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());
	}

	@Test
	public void captionsItemHidesAndShowsCaptionsOnLivePagesAndTheyStayHiddenWhenRecreated() {
		ActivityController<? extends Activity> photos = startPhotos(1);
		// The captions item toggles: it hides, then shows, then hides again before recreation.
		shadowOf(photos.get()).clickMenuItem(R.id.captions);
		assertCaptions(photos.get(), View.GONE);
		shadowOf(photos.get()).clickMenuItem(R.id.captions);
		assertCaptions(photos.get(), View.VISIBLE);
		shadowOf(photos.get()).clickMenuItem(R.id.captions);
		// The hidden state must survive recreation. The rebuilt pages read it from the arguments
		// that setCaptionsVisible wrote.
		photos.recreate();
		idle();
		assertCaptions(photos.get(), View.GONE);
	}

	/** The shown page and both its neighbours are live; all show the captions so or not. */
	private static void assertCaptions(Activity photos, int visibility) {
		ViewGroup pager = (ViewGroup) photos.findViewById(R.id.pager);
		// Opened at photo 1 with ViewPager's default offscreen limit of 1, pages 0, 1 and 2 are
		// all live.
		assertEquals(3, pager.getChildCount());
		for (int i = 0; i < pager.getChildCount(); i++) {
			assertEquals(visibility, pager.getChildAt(i).findViewById(R.id.caption_panel).getVisibility());
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void setAsWallpaperCopiesThePhotoAndOffersItElseSetsItDirectly() throws IOException {
		// With the permission already granted, no rationale or request comes in the way.
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		String[] files = array(name + "_photo_files");
		Activity grid = startGrid();
		chooseFromContextMenu(gridItems(grid).getChildAt(1), R.string.photo_context_menu_wallpaper);
		// Both copies land in the same folder during this run; the second one is expected under
		// the name wallpaper1.jpg.
		assertOffered(grid, "wallpaper.jpg", folder + files[1]);
		Activity photos = startPhotos(2).get();
		shadowOf(photos).clickMenuItem(R.id.set_as_wallpaper);
		assertOffered(photos, "wallpaper1.jpg", folder + files[2]);

		// No app takes the "set as" chooser: the photo goes to WallpaperManager itself.
		shadowOf(app()).checkActivities(true);
		// On this path the test expects the grid's context menu to set the wallpaper through
		// WallpaperManager.
		chooseFromContextMenu(gridItems(grid).getChildAt(0), R.string.photo_context_menu_wallpaper);
		assertWallpaperSet(folder + files[0]);
		chooseFromContextMenu(shownPage(photos).findViewById(R.id.photo), R.string.photo_context_menu_wallpaper);
		assertWallpaperSet(folder + files[2]);
	}

	private void assertOffered(Activity screen, String copy, String asset) throws IOException {
		// Pictures/Makeup Pictures/<copy> on the public external storage.
		File file = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Makeup Pictures"), copy);
		assertArrayEquals(asset(asset), Files.readAllBytes(file.toPath()));
		// The newest media row must point at the copied file.
		ContentValues row = mediaStore.rows.get(mediaStore.rows.size() - 1);
		assertEquals(file.getAbsolutePath(), row.getAsString(MediaStore.Images.Media.DATA));
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The attached URI must be the external images URI plus the row count, which is the id of
		// the row just inserted.
		assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaStore.rows.size()), attach.getData());
	}

	/** The photo is the wallpaper, and the platform's WALLPAPER_CHANGED then shows one success toast. */
	private static void assertWallpaperSet(String asset) throws IOException {
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app())).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertTrue(wallpaper.sameAs(BitmapFactory.decodeStream(new ByteArrayInputStream(asset(asset)))));
		// Counts toasts first, so exactly one new toast must follow the broadcast.
		int toasts = ShadowToast.shownToastCount();
		app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		idle();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(app().getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareOffersTheAssetLinkThatOpensToThePhoto() throws IOException {
		String[] files = array(name + "_photo_files");
		Activity grid = startGrid();
		// Thumbnail 2 on the grid, then photo 1 on the photo screen. There it is shared once from
		// the photo's context menu and once from the options menu.
		chooseFromContextMenu(gridItems(grid).getChildAt(2), R.string.photo_context_menu_share);
		assertShared(grid, folder + files[2]);
		Activity photos = startPhotos(1).get();
		chooseFromContextMenu(shownPage(photos).findViewById(R.id.photo), R.string.photo_context_menu_share);
		assertShared(photos, folder + files[1]);
		shadowOf(photos).clickMenuItem(R.id.share);
		assertShared(photos, folder + files[1]);
	}

	private static void assertShared(Activity screen, String asset) throws IOException {
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared intent's type, and the type the provider reports for the link, must both be
		// image/jpeg.
		assertEquals("image/jpeg", send.getType());
		Uri link = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The link is the provider authority followed by the asset path, which
		// FileAssetProvider.openAssetFile maps back to the asset.
		assertEquals(Uri.parse("content://brasano.makeup.pictures.app.provider.FileAssetProvider/" + asset), link);
		assertEquals("image/jpeg", app().getContentResolver().getType(link));
		try (InputStream in = app().getContentResolver().openInputStream(link)) {
			// Reading the link through the content resolver must give the asset's exact bytes.
			assertArrayEquals(asset(asset), in.readAllBytes());
		}
	}

	@Test
	public void upOnTheGridAndThePhotoScreenReturnsToTheLauncher() {
		assertUpToLauncher(startGrid());
		assertUpToLauncher(startPhotos(0).get());
	}

	private static void assertUpToLauncher(Activity screen) {
		// Up is shown because the screen's parent class resolves.
		assertTrue((screen.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		shadowOf(screen).clickMenuItem(android.R.id.home);
		Intent up = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
		// CLEAR_TOP returns to the launcher already in the task instead of stacking a new one, and
		// the screen itself must be finishing.
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void wallpaperAsksForTheStoragePermissionAndSetsNothingUntilItIsGranted() {
		final Activity grid = startGrid();
		assertPermissionFlow(grid, new Runnable() {
			@Override
			public void run() {
				chooseFromContextMenu(gridItems(grid).getChildAt(1), R.string.photo_context_menu_wallpaper);
			}
		});
		final Activity photos = startPhotos(1).get();
		assertPermissionFlow(photos, new Runnable() {
			@Override
			public void run() {
				shadowOf(photos).clickMenuItem(R.id.set_as_wallpaper);
				idle();
			}
		});
	}

	private static void assertPermissionFlow(Activity screen, Runnable setAsWallpaper) {
		String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		ShadowActivity shadow = shadowOf(screen);
		// A rationale flag of true stands for a permission the user refused before.
		shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);

		// Refused before: the rationale first; its negative button asks nothing.
		setAsWallpaper.run();
		AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.file_save_permission_request), shadowOf(rationale).getMessage().toString());
		rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// The negative button must not lead to any permission request.
		assertNull(shadow.getLastRequestedPermission());
		// Its positive button asks with code 2.
		setAsWallpaper.run();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
		assertEquals(2, asked.requestCode);
		assertArrayEquals(storage, asked.requestedPermissions);
		// Not asked before: asked at once with code 2.
		shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
		setAsWallpaper.run();
		// NotSame proves that a new request was made, not the earlier one read again.
		assertNotSame(asked, shadow.getLastRequestedPermission());
		assertEquals(2, shadow.getLastRequestedPermission().requestCode);

		// A refused or cancelled request sets nothing; a granted one goes on to the "set as" chooser.
		while (shadow.getNextStartedActivity() != null) {
			// the platform's permission requests
		}
		// A denied result, and a cancelled one with empty arrays, must start nothing.
		screen.onRequestPermissionsResult(2, storage, new int[]{PackageManager.PERMISSION_DENIED});
		screen.onRequestPermissionsResult(2, new String[0], new int[0]);
		assertNull(shadow.getNextStartedActivity());
		shadowOf(app()).grantPermissions(storage);
		screen.onRequestPermissionsResult(2, storage, new int[]{PackageManager.PERMISSION_GRANTED});
		// Once granted and reported with code 2, the interrupted action goes on to the chooser.
		assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
		// The permission is revoked again, so the second call, on the photo screen, starts
		// ungranted.
		shadowOf(app()).denyPermissions(storage);
	}
}
