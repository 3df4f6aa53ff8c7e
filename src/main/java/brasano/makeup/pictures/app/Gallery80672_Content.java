/*
 * Shows bundled photo assets in a swipeable pager, one PhotoViewerFragment per entry in the
 * gallery's file, title and caption string arrays. A single captionsShown flag holds caption
 * visibility. It is saved under "CaptionState", read by getItem when fragments are built, and
 * pushed into live fragments on scroll, page selection and the captions menu toggle. Share and
 * wallpaper actions start from the options or context menu. The wallpaper path runs through a
 * storage-permission check (request code 2), then setAsWallpaper, which exports the asset, finds
 * or creates its MediaStore row and opens a "set as" chooser, or else writes the stream through
 * WallpaperManager. The wallpaperPending flag ties that direct write to the wallpaper-changed
 * receiver, which onCreate registers and onDestroy unregisters.
 */
package brasano.makeup.pictures.app;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import brasano.makeup.pictures.app.ads.AdConfig;

public class Gallery80672_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Static, so one resolver is shared by every instance; isParentReachable queries it with the
	 * "material" key.
	 */
	private static AndromoActivity.NavigationResolver parentChecker = new AndromoActivity.NavigationResolver();

	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	/**
	 * Set to 2 before any request so the rationale dialog's OK button asks with the same code that
	 * onRequestPermissionsResult handles.
	 */
	private int permissionRequestCode;

	int currentIndex = -1;

	/**
	 * When true, onCreate moves the pager to the "index_position" extra of the launching intent.
	 */
	private boolean readIndexFromIntent = true;
	/**
	 * Fixed when the activity is constructed; it decides whether wallpaper menu items are offered
	 * and whether setAsWallpaper does anything.
	 */
	private boolean wallpaperSupported = !WallpaperSupport.isDisabled();
	private boolean shareSupported = true;
	private boolean captionsEnabled = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();
	/**
	 * True only between starting a direct WallpaperManager write and either its IOException or the
	 * next wallpaper-changed broadcast, so the success toast follows only such a write.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Only an initial value; onCreate overwrites it from saved state (defaulting to true) or from
	 * captionsEnabled.
	 */
	private boolean captionsShown = captionsEnabled;

	/**
	 * Obtained in onCreate and handed to every fragment that getItem builds.
	 */
	private BitmapCache imageLoader = null;

	/**
	 * Copies an asset into the public pictures folder and asks the media scanner to index it.
	 * @param index index of asset
	 * @param wallpaper if true, the copy is named "wallpaper"
	 * @return the file URI of the copy, or null if no asset exists.
	 */
	private Uri exportPhoto(int index, boolean wallpaper) {
		String assetPath = getPhotoPath(index);
		if (assetPath == "") {
			return null;
		}
		Uri sourceUri = Uri.parse(assetPath);
		if (sourceUri == null) {
			return null;
		}
		String path = sourceUri.getLastPathSegment();
		// The extension is taken from the last dot of the last path segment, so "a.b.png" gives
		// ".png", and a segment with no dot gives ".jpg".
		String extension = path.lastIndexOf(".") >= 0 ? path.substring(path.lastIndexOf(".")) : ".jpg";

		String filename = ((wallpaper) ? "wallpaper" : path);

		if (wallpaper) {
			if (path != null && !"".equals(path)) {
				extension = path.lastIndexOf(".") >= 0 ? path.substring(path.lastIndexOf(".")) : ".jpg";
			} else {
				filename = "wallpaper";
				extension = ".jpg";
			}
		} else {
			if (path == null || "".equals(path)) {
				filename = "image";
				extension = ".jpg";
			}
		}

		File picturesDirectory;
		// Builds that support getExternalStoragePublicDirectory use it; older builds assemble the
		// same Pictures subfolder under the storage root by hand.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Makeup Pictures");
		} else {
			picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Makeup Pictures");
		}
		// The result of mkdirs is not checked; if the folder cannot be made, the later copy throws
		// an IOException, which is caught below.
		if (!picturesDirectory.exists()) { picturesDirectory.mkdirs(); }

		String filePath = picturesDirectory.getAbsolutePath();

		if (filePath != null) {
			filePath = uniqueFileUrl(filePath, filename, extension);
		}
		Uri fileUri = null;

		File destFile = null;
		if (filePath != null) {
			fileUri = Uri.parse(filePath);
			if (fileUri != null) {
				destFile = new File(fileUri.getPath());
			}
		}
		if (destFile != null) {
			try {
				// A failed copy, including openFd throwing for an asset stored compressed, is only
				// logged, and fileUri is still returned.
				copyAsset(getResources().getAssets().openFd(assetPath), destFile);
				// The scanner broadcast asks for the copy to be indexed, which is what lets
				// setAsWallpaper find it by its DATA path.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return fileUri;
	}
	private static String uniqueFileUrl(String targetDir, String baseName, String extension) {
		String fileName = baseName + extension;
		File file = new File(targetDir, fileName);
		for (int i = 1; file.exists(); i++) {
			fileName = baseName + i + extension;
			file = new File(targetDir, fileName);
		}
		return "file://" + targetDir + File.separator + fileName;
	}

	/**
	 * Three outcomes: if permission is already granted, the current page is set at once; if a
	 * rationale is needed, a dialog whose OK button makes the request is shown; otherwise the
	 * request is made directly. A grant then reaches onRequestPermissionsResult case 2.
	 */
	private void setWallpaperWithPermission() {
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String rationale = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery80672_Content.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								// cancel -- nothing to do
								break;
						}
					}
				};
				new android.support.v7.app.AlertDialog.Builder(this)
						.setMessage(rationale)
						.setPositiveButton(android.R.string.ok, clickListener)
						.setNegativeButton(android.R.string.cancel, clickListener)
						.create()
						.show();
			} else {
				// The literal 2 matches permissionRequestCode and the case in
				// onRequestPermissionsResult.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		} else {
			setAsWallpaper(pager.getCurrentItem());
		}
	}
	/**
	 * instantiateItem returns the pager's existing fragment for the position or builds one through
	 * getItem, and either way records it in the adapter's weak map. Out-of-range positions are
	 * ignored, such as position+1 on the last page.
	 */
	private void setFragmentCaptions(int index, boolean showCaptions, boolean animateCaptions) {
		if (index >= 0 && index < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
			if (fragment != null) {
				fragment.setCaptionsVisible(showCaptions, animateCaptions);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Both the page being left and its right neighbour are updated, so a page sliding into
		// view already shows the current caption state, without animation.
		setFragmentCaptions(position, captionsShown, false);
		setFragmentCaptions(position+1, captionsShown, false);
	}

	@Override
	public void onPageSelected(int position) {
		pager.currentTarget = null;
		// Re-applies the caption state to the settled page, without animation.
		setFragmentCaptions(position, captionsShown, false);
	}

	/**
	 * Copies in 8 KB chunks until read returns -1. Errors are logged and rethrown to the caller.
	 * Closing the buffered target in finally also flushes its last bytes, so a failure there
	 * propagates too.
	 */
	private static void copyAsset(AssetFileDescriptor afd, File destFile) throws IOException {
		BufferedInputStream source = null;
		BufferedOutputStream target = null;
		try {
			byte[] buf = new byte[8192];
			source = new BufferedInputStream(afd.createInputStream());
			target = new BufferedOutputStream(new FileOutputStream(destFile));
			int length;
			while ((length = source.read(buf)) != -1) {
				target.write(buf, 0, length);
			}
		} catch (IOException e) {
			// An error occurred copying the data.
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (source != null) {
					source.close();
				}
				if (target != null) {
					target.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	/**
	 * Returns null when sharing is off or the index has no asset. Otherwise it returns a chooser
	 * around an ACTION_SEND whose stream is a content URI made of the provider authority plus the
	 * asset path, always typed image/jpeg.
	 */
	private Intent createShareIntent(int index) {
		Intent intent = null;
		if (shareSupported) {
			Intent share = null;
			if (shareSupported) {
				if (shareSupported) {
					share = new Intent(Intent.ACTION_SEND);
					share.setType("image/jpeg");
					String path = getPhotoPath(index);
					if (path != "") {
						share.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://brasano.makeup.pictures.app.provider.FileAssetProvider/" + path));
					} else {
						share = null;
					}
				} else {
					share = null;
				}
			}
			if (share != null) {
				intent = Intent.createChooser(share, getString(R.string.share_using));
			}
		}
		return intent;
	}
	/**
	 * Returns "" for an index outside the array or a blank entry, and otherwise the asset-relative
	 * path. For example, entry "a.jpg" gives "Gallery80672/gallery_568683_182190_80672/a.jpg".
	 * Callers test the result against "".
	 */
	private String getPhotoPath(int index) {
		String assetPath = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery80672_photo_files);
		if (index >= 0 && index < photoFiles.length
				&& !"".equals(photoFiles[index])) {
			assetPath = "Gallery80672/gallery_568683_182190_80672/" + photoFiles[index];
		}
		return assetPath;
	}

	/**
	 * Sets the photo as the wallpaper, either directly or through the system "set as" chooser.
	 * @param index index of asset
	 */
	private void setAsWallpaper(int index) {
		if (wallpaperSupported) {
			// Gingerbread and later, or when WallpaperHelper asks for the chooser, take the
			// export-and-chooser route; older builds write the asset stream directly in the else
			// branch.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
				if (wallpaperSupported) {
					String assetPath = getPhotoPath(index);
					if (assetPath != "") {
						// wallpaperSupported is true on this path, so the export is named
						// "wallpaper" plus the asset's extension, made unique by uniqueFileUrl.
						Uri uri = exportPhoto(index, wallpaperSupported);
						File photoFile = new File(uri.getPath());
						String absolutePath = photoFile.getAbsolutePath();
						// Looks up the MediaStore row whose DATA column equals the exported file's
						// absolute path. The scanner broadcast may not have been handled yet, so
						// when no row exists one is inserted for the file if it exists.
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID},
								MediaStore.Images.Media.DATA + "=? ",
								new String[] {absolutePath}, null);
						Uri contentUri = null;

						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
							contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else {
							if (photoFile.exists()) {
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA, absolutePath);
								contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							}
						}
						if (cursor != null) {
							cursor.close();
						}
						if (contentUri != null) {
							// ACTION_ATTACH_DATA with the MediaStore content URI lets the user
							// pick an app to use the image; the grant flags let that app read and
							// write the URI.
							Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							attachIntent.setDataAndType(contentUri, "image/*");
							attachIntent.putExtra("mimeType", "image/*");
							attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
							// NEW_TASK is set on the chooser intent itself, not on the wrapped
							// attach intent.
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException e) {
								// When no activity can handle the chooser, WallpaperHelper's
								// fallback is preferred; otherwise the raw asset stream is written
								// straight to the wallpaper.
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper.showFallback(this);
								} else {
									try {
										if (assetPath != "") {
											try {
												// Set before setStream so the wallpaper-changed
												// broadcast that the write causes finds it true and
												// shows the success toast.
												wallpaperPending = true;
												try (InputStream inStream = getResources().getAssets().open(assetPath)) {
													WallpaperManager.getInstance(this).setStream(inStream);
												}
												getActivityTitleForAnalytics();
											} catch (IOException ex) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException ex) {

									}
								}
							}
						}
					}
				}
			} else {
				String assetPath = getPhotoPath(index);
				if (assetPath != "") {
					try {
						// As above, pending is raised before the write and lowered again if the
						// asset cannot be opened or written.
						wallpaperPending = true;
						try (InputStream is = getResources().getAssets().open(assetPath)) {
							WallpaperManager.getInstance(this).setStream(is);
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery80672_activity_title);
	}
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}
	@Override
	protected int getDetailOverridesResId() {
		// Unpinned detail styles are swapped for their pinned counterparts; any other style id
		// passes through unchanged.
		int resId = super.getDetailOverridesResId();
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		return resId;
	}
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	@Override
	public String[] getParentClassNamesArray() {
		// The parent activity class names come from a resource array rather than from code.
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	@Override
	protected boolean isDetailActivity() {
		return true;
	}
	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		int currentItem = pager.getCurrentItem();
		// Group ids match those added in onCreateContextMenu: 1 for wallpaper and 3 for share.
		// Group 2 is consumed with no action, and other groups go to the superclass.
		if (currentItem != -1) {
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperSupported) {
						setWallpaperWithPermission();
					}
					handled = true;
					break;
				case 2:
					handled = true;
					break;
				case 3:
					if (shareSupported) {
						Intent share = createShareIntent(currentItem);
						if (share != null) {
							startActivity(share);
						}
					}
					handled = true;
					break;
				default:
					handled = super.onContextItemSelected(item);
					break;
			}
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery80672_activity_title);

		// restore saved instance state
		if (savedInstanceState != null) {
			// Saved state wins over captionsEnabled and is read before the adapter exists, so
			// getItem builds the first fragments with the restored flag.
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsShown = captionsEnabled;
		}
		imageLoader = BitmapCache.getInstance(this);

		final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy; the receiver lives for the whole activity,
		// not just while it is visible.
		registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager)findViewById(R.id.pager);
		// 16dp converted to pixels for the current density; at density 2.0 the page margin is 32
		// px.
		float dp16AsPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		pager.setPageMargin((int)dp16AsPixels);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if (readIndexFromIntent) {
			int index = -1;
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				index = extras.getInt("index_position", -1);
			}
			// -1 means either no extras or no key, and the pager then stays on its first page.
			if (index != -1) {
				pager.setCurrentItem(index, false);
			}
		}

		LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentAdLayout, AdConfig.CONTENT);
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperSupported) {
			menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
		}
		if (shareSupported) {
			menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperSupported) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		// The share item is added in code rather than inflated, and is forced to show in the
		// toolbar with its icon.
		if (shareSupported) {
			MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId())
		{
			case R.id.set_as_wallpaper:
				setWallpaperWithPermission();
				handled = true;
				break;
			case R.id.share:
				{
					startActivity(createShareIntent(pager.getCurrentItem()));
					handled = true;
					break;
				}
			case R.id.captions: {
				// pass caption state to each fragment
				captionsShown = !captionsShown;
				int currentItem = pager.getCurrentItem();
				setFragmentCaptions(currentItem, captionsShown, true);
				for (int i = 0; i < pagerAdapter.getCount(); ++i) {
					WeakReference<Fragment> ref = pagerAdapter.fragments.get(i);
					PhotoViewerFragment frag = (ref != null) ? (PhotoViewerFragment)ref.get() : null;
					if (i != currentItem && frag != null) {
						frag.setCaptionsVisible(captionsShown, false);
					}
				}
			} handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch(requestCode) {
			case 2: {
				// A denial or an empty result (a cancelled request) does nothing; only a grant of
				// the first permission sets the current page as wallpaper.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// granted
					setAsWallpaper(pager.getCurrentItem());
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// restore saved instance state
		if (savedInstanceState != null) {
			// Read again before super restores the view hierarchy; a missing key defaults to true,
			// as in onCreate.
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Stored under the same "CaptionState" key that onCreate and onRestoreInstanceState
			// read.
			outState.putBoolean("CaptionState", captionsShown);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}
	private final class WallpaperResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The toast depends on the flag, so wallpaper changes the activity did not start by a
			// direct write stay silent. The flag is cleared so the toast shows once per write.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	/**
	 * getCount uses the file array's length, and getItem indexes the title and caption arrays at
	 * the same position, so those two arrays must be at least as long as the file array.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Clears the weak reference but keeps the map entry; the captions loop treats a
			// cleared reference the same as a missing one.
			WeakReference<Fragment> fragment = fragments.get(position);
			if (fragment != null) {
				fragment.clear();
			}
		}
		@Override
		public int getCount() {
			return getResources().getStringArray(R.array.Gallery80672_photo_files).length;
		}
		@Override
		public Fragment getItem(int position) {
			PhotoViewerFragment photoFragment = null;
			Resources res = Gallery80672_Content.this.getResources();
			if (res != null) {
				String[] photoFiles = res.getStringArray(R.array.Gallery80672_photo_files);
				String[] photoTitles = res.getStringArray(R.array.Gallery80672_photo_titles);
				String[] photoCaptions = res.getStringArray(R.array.Gallery80672_photo_captions);
				if (photoFiles != null && photoTitles != null && photoCaptions != null) {
					String url = "Gallery80672/gallery_568683_182190_80672/" + photoFiles[position];
					String title = photoTitles[position];
					String caption = photoCaptions[position];
					// The current captionsShown value is captured when each fragment is built, so
					// later toggles must reach it through setCaptionsVisible.
					photoFragment = PhotoViewerFragment.newInstance(url, title, caption, captionsShown, imageLoader);
				}
			}
			return photoFragment;
		}
		/**
		 * Maps position to a weak reference of its live fragment, so fragments the state adapter
		 * drops can still be collected. instantiateItem fills the map and destroyItem clears it.
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment it already holds for the position or calls
			// getItem; any earlier reference for that position is cleared and replaced.
			Object fragment = super.instantiateItem(container, position);
			if (fragment != null) {
				PhotoViewerFragment frag = (PhotoViewerFragment)fragment;
				WeakReference<Fragment> prev = fragments.get(position);
				if (prev != null) {
					prev.clear();
				}
				fragments.put(position, new WeakReference<Fragment>(frag));
			}
			return fragment;
		}
	}
}
