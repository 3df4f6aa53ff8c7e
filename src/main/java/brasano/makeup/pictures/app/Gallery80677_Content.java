package brasano.makeup.pictures.app;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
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
import android.support.v7.app.AlertDialog;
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import brasano.makeup.pictures.app.ads.AdConfig;

/**
 * Detail screen that pages through the gallery's asset photos and offers wallpaper, share and
 * caption toggling for the page on screen.
 */
public class Gallery80677_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	private int permissionRequestCode;
	/**
	 * -1 means no page has been picked.
	 */
	int selectedIndex = -1;

	private boolean restoreIndexFromIntent = true;

	private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabledByDefault = true;

	/**
	 * Shows a toast once a requested wallpaper change has gone through.
	 */
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
	/**
	 * Set just before a wallpaper is applied so that only the wallpaper change this screen asked
	 * for brings up the success toast.
	 */
	private boolean wallpaperPending = false;
	private boolean captionsVisible = captionsEnabledByDefault;
	private BitmapCache imageCache = null;

	private final class WallpaperChangedReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Wallpaper changes made elsewhere also arrive here; the flag keeps them from showing
			// the toast.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	private static NavigationResolver activityHelper = new NavigationResolver();

	@Override
	protected int getDetailOverridesResId() {
		// Unpinned detail styles are swapped for their pinned forms, so this screen always uses a
		// pinned layout; any other style passes through unchanged.
		int resId = super.getDetailOverridesResId();
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		return resId;
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery80677_activity_title);
	}

	@Override
	public String[] getParentClassNamesArray() {
		Resources resources = getResources();
		return resources.getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return activityHelper.isReachable(this, "material");
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery80677_activity_title);

		// Restore the default caption state.
		if (savedInstanceState != null) {
			// A saved bundle that lacks the key falls back to visible captions.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsEnabledByDefault;
		}

		// Ready the image cache.
		imageCache = BitmapCache.getInstance(this);

		// Listen for wallpaper changes.
		final IntentFilter wallpaperChanged = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy; the two calls must stay paired, because
		// unregistering a receiver that was never registered throws.
		registerReceiver(wallpaperChangedReceiver, wallpaperChanged);

		// Ready the pager view.
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager) findViewById(R.id.pager);
		// Keep a 16dp gap between pages.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources()
				.getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if (restoreIndexFromIntent) {
			Bundle extras = getIntent().getExtras();
			int position = -1;
			if (extras != null) {
				// Restore the image from the passed bundle.
				position = extras.getInt("index_position", -1);
			}
			// -1, or a missing extra, leaves the pager on its first page.
			if (position != -1) {
				// show the selected image
				pager.setCurrentItem(position, false);
			}
		}

		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(wallpaperChangedReceiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override // AndromoActivity
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, View v, final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			// The group ids 1 and 3 are what onContextItemSelected switches on, so both places
			// must change together.
			menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Add menu items inside THIS method.
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!captionsEnabledByDefault) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled) {
			// This item is added in code, so it shows only when sharing is enabled.
			MenuItem share = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (share != null) {
				share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (share != null) {
					share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					share.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.set_as_wallpaper: {
			setWallpaperWithPermission();
			break;
		}

		case R.id.share: {
			startActivity(createShareIntent(pager.getCurrentItem()));
			break;
		}

		case R.id.captions: {
			captionsVisible = !captionsVisible; // Flip-flop the state.
			// Only the page on screen animates its caption change; the loop below updates the
			// others at once.
			final int pos = pager.getCurrentItem();
			updateFragment(pos, captionsVisible, true);
			// Refresh the captions for the rest of the tiles.
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				Fragment aFrag = null;
				// The cache holds weak references, so a page that has been destroyed or collected
				// yields null and is skipped.
				WeakReference<Fragment> aRef = pagerAdapter.fragmentCache.get(i);
				if (aRef != null) {
					aFrag = aRef.get();
				}
				if (i != pos && aFrag != null) {
					((PhotoViewerFragment) aFrag).setCaptionsVisible(captionsVisible, false);
				}
			}
			break;
		}

		default: {
			result = super.onOptionsItemSelected(item);
		}
		}
		return result;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		final int pos = pager.getCurrentItem();
		if (pos != -1) {
			switch (item.getGroupId()) {
			// Matches the group ids given in onCreateContextMenu.
			case 1: // Set as wallpaper.
				if (wallpaperEnabled) {
					setWallpaperWithPermission();
				}
				break;
			case 2:
				break;
			case 3: // Share.
				if (shareEnabled) {
					final Intent share = createShareIntent(pos);
					if (share != null) {
						startActivity(share);
					}
				}
				break;
			default:
				result = super.onContextItemSelected(item);
				break;
			}
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	/**
	 * Check for permissions before setting the wallpaper.
	 */
	private void setWallpaperWithPermission() {
		// Must match the case in onRequestPermissionsResult so the result goes back to the
		// wallpaper action.
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Explain to the user why we need to write to storage.
				String wallpaperPermissionString = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(final DialogInterface aDialog,
							final int aWhich) {
						switch (aWhich) {
						case Dialog.BUTTON_POSITIVE:
							// The request is sent only on the positive button; any other button
							// drops it.
							ActivityCompat.requestPermissions(Gallery80677_Content.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode);
							break;
						default:
							break;
						}
					}
				};
				new AlertDialog.Builder(this).setMessage(wallpaperPermissionString)
						.setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create()
						.show();
			} else {
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						2);
			}
		} else {
			// Permission has already been granted.
			setPhotoAsWallpaper(pager.getCurrentItem());
		}
	}

	/**
	 * onRequestPermissionsResult - process the result from our permissions request.
	 *
	 * @param requestCode  the request code.
	 * @param permissions  the relevant permissions.
	 * @param grantResults the results of the permission request.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 2: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				// Permission was granted.
				setPhotoAsWallpaper(pager.getCurrentItem());

			}
			return;
		}

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Sets the photo at the given position as the wallpaper.
	 *
	 * @param aPosition the position in the ViewPager to set the wallpaper for.
	 */
	private void setPhotoAsWallpaper(final int aPosition) {
		Uri stored = null;
		/*
		 * Before Gingerbread the asset is handed to the WallpaperManager directly. Otherwise it is copied to the
		 * Pictures folder, registered with the MediaStore and offered to other apps through ACTION_ATTACH_DATA.
		 */
		if (wallpaperEnabled) {
			// Here the asset stream is given to the WallpaperManager directly, with no copy to
			// storage.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
				final String photoAsset = getPhotoPath(aPosition);
				if(photoAsset != "") {
					boolean failed = false;
					try {
						// Set before setStream so the broadcast that follows finds it set; it is
						// reset in the failure branch.
						wallpaperPending = true; // Set a flag to show a success toast.
						try (final InputStream inputStream = getResources().getAssets().open(photoAsset)) {
							WallpaperManager.getInstance(this).setStream(inputStream);
						}
						getActivityTitleForAnalytics();
						failed = false;
					} catch (IOException wallpaperManagerException) {
						failed = true;
					}

					if (failed) {
						wallpaperPending = false; // Show failure toast instead of success toast.
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				// in Gingerbread (2.3 / v.9) and above, we can copy files to local storage and access them directly.
				if (wallpaperEnabled) {
					final String photoAsset = getPhotoPath(aPosition);
					if(photoAsset != "") {
						ContentResolver contentResolver = getContentResolver();
						// First we need to copy the file to local storage otherwise it's
						// not going to work because we can't
						// get the file descriptor out of the apk.
						Uri fileUri = copyAssetToPictures(aPosition, wallpaperEnabled);

						File file = new File(fileUri.getPath());
						String filePath = file.getAbsolutePath();

						// Looks up an existing MediaStore row for the copied file so a second row
						// is not made; a new one is inserted only when none is found and the file
						// exists.
						Cursor cursor = contentResolver.query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{MediaStore.Images.ImageColumns._ID},
								MediaStore.Images.ImageColumns.DATA + "=? ",
								new String[]{filePath}, null);
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor
									.getColumnIndex(MediaStore.MediaColumns._ID));
							stored = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (file.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							stored = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}

						if (stored != null) {
							final Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							attachIntent.setDataAndType(stored, "image/*");
							attachIntent.putExtra("mimeType", "image/*");
							// grant permission to start the next activity.
							attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							// Let the user pick the app to set the picture with.
							final Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
							// Lets the chooser start even when the calling context has no task of
							// its own.
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();

							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException noHandler) {
								// Reached only when no app takes ACTION_ATTACH_DATA; the asset is
								// then set directly as in the old-platform branch.
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper.showFallback(this);
								} else {
									// No app handles the picture, so set it directly.
									try {
										if(photoAsset != "") {
											try {
												wallpaperPending = true; // Set a flag to show a success toast.
												try (final InputStream inputStream = getResources().getAssets().open(photoAsset)) {
													WallpaperManager.getInstance(this).setStream(inputStream);
												}
												getActivityTitleForAnalytics();
											} catch (IOException wallpaperManagerException) {
												wallpaperPending = false; // Show failure toast instead of success toast.
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException ignored) {
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * @param aPosition the relative location in the list.
	 * @return path relative to the asset directory.
	 */
	private String getPhotoPath(final int aPosition) {
		final Resources resources = getResources();
		final String[] fileAssets = resources.getStringArray(R.array.Gallery80677_photo_files);
		// A position out of range, or an empty entry, gives "" instead of a path; callers test for
		// that before using the result.
		return ((aPosition >= 0 && aPosition < fileAssets.length) && !"".equals(fileAssets[aPosition]) ? "Gallery80677/gallery_568683_182190_80677/" + fileAssets[aPosition] : "");
	}

	/**
	 * Pager adapter that keeps weak references to its photo fragments.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Keyed by pager position. Weak references let the pager free fragments while caption
		 * updates can still reach live ones.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final int getCount() {
			final Resources resources = getResources();
			final String[] fileAssets = resources.getStringArray(R.array.Gallery80677_photo_files);
			return fileAssets.length;
		}

		@Override
		public final Fragment getItem(final int aPosition) {
			Fragment result = null;
			final Resources resources = getResources();
			if (resources != null) {
				final String[] fileAssets = resources.getStringArray(R.array.Gallery80677_photo_files);
				final String[] titles = resources.getStringArray(R.array.Gallery80677_photo_titles);
				final String[] captions = resources.getStringArray(R.array.Gallery80677_photo_captions);
				if (fileAssets != null && titles != null && captions != null) {
					// The file, title and caption arrays are indexed together, so they must keep
					// the same length and order.
					result = PhotoViewerFragment.newInstance("Gallery80677/gallery_568683_182190_80677/" + fileAssets[aPosition], titles[aPosition], captions[aPosition], captionsVisible, imageCache);
				}
			}
			return result;
		}

		@Override
		public final void destroyItem(final ViewGroup container, final int position, final Object object) {
			super.destroyItem(container, position, object);

			final WeakReference<Fragment> ref = fragmentCache.get(position);
			if (ref != null) {
				// Clears the reference for a page the pager has dropped, so later lookups at that
				// position find nothing.
				ref.clear();
			}

		}

		@Override
		public final Object instantiateItem(final ViewGroup container, final int position) {
			// The superclass hands back the existing fragment when one is still attached, so
			// updateFragment reuses pages rather than making copies.
			final Object result = super.instantiateItem(container, position);
			if (result != null) {
				final Fragment fragment = (PhotoViewerFragment) result;
				final WeakReference<Fragment> ref = fragmentCache.get(position);
				if (ref != null) {
					ref.clear();
				}
				fragmentCache.put(Integer.valueOf(position), new WeakReference<Fragment>(fragment));
			}
			return result;
		}
	}

	@Override
	public final void onPageScrollStateChanged(final int aState) {

	}

	@Override
	public final void onPageScrolled(final int aPosition, final float aPercentage, final int aPositionOffsetPixels) {
		// While a drag is in progress both the page leaving and the page coming in are visible, so
		// both get the current caption state.
		updateFragment(aPosition, captionsVisible, false);
		updateFragment(aPosition + 1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(final int aPosition) {
		pager.currentTarget = null;
		updateFragment(aPosition, captionsVisible, false);
	}

	private void updateFragment(final int aPosition, final boolean state, final boolean animate) {
		// Out-of-range positions are ignored; aPosition + 1 goes past the end on the last page.
		if (aPosition >= 0 && aPosition  < pagerAdapter.getCount()) {
			final PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, aPosition);
			if (fragment != null) {
				fragment.setCaptionsVisible(state, animate);
			}
		}
	}

	/**
	 * Exports the given asset to a local file.
	 *
	 * @param assetFd     The asset file descriptor.
	 * @param outFile     The file to save to.
	 * @throws IOException Throws if reading the asset or writing the file fails.
	 */
	private static void copyAsset(AssetFileDescriptor assetFd, File outFile)
			throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {

			// We have to get a local copy since the wallpaper service
			// can't get hold of files from assets.

			// create a buffer for copying.
			byte[] buffer = new byte[8192];
			int read;

			in = new BufferedInputStream(assetFd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outFile));

			// write the contents of the original file to the destination.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Both streams are closed whether the copy succeeded or not, and any close error is
			// rethrown to the caller.
			try {
				// cleanup - close the streams.
				if (in != null) {
					in.close();
				}

				if (out != null) {
					out.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * This method creates a share intent for the given activity position.
	 *
	 * @param position the relative (0-based) position of the item in the list of photos.
	 * @return the intent or null if this failed.
	 */
	private Intent createShareIntent(final int position) {
		Intent result = null;
		if (shareEnabled) {
			result = null;
			if (shareEnabled) {
				// Share the image as a JPEG stream.
				result = new Intent(Intent.ACTION_SEND);
				result.setType("image/jpeg");

				final String photoPath = getPhotoPath(position);
				if(photoPath != "") {
					// Serve the asset through the app's content provider.
					final Uri imageUri = Uri.parse("content://brasano.makeup.pictures.app.provider.FileAssetProvider/" + photoPath);
					result.putExtra(Intent.EXTRA_STREAM, imageUri);
				} else {
					result = null;
				}
			}

			if (result != null) {
				// Let the user pick the app to share with.
				result = Intent.createChooser(result, getString(R.string.share_using));
			}
		}
		return result;
	}

	/**
	 * This method takes the given photo in the assets directory and copies it to a local storage directory.
	 *
	 * @param aPosition the position of the photo in the Asset array list.
	 * @param isWallpaper boolean to determine whether it's being loaded as a wallpaper, or not.
	 * @return the URI of the new file or null if no destination could be resolved.
	 */
	private Uri copyAssetToPictures(final int aPosition, final boolean isWallpaper) {
		Uri result = null;
		// Copy the file to local storage.
		final String photoPath = getPhotoPath(aPosition);
		if(photoPath != "") {
			Uri uri = Uri.parse(photoPath);
			File destinationFile = null;
			if (uri != null) {
				// Gets the filename from the URI.
				String baseName = uri.getLastPathSegment();
				// Gets the file extension from the name.
				String ext = baseName.lastIndexOf(".") >= 0 ? baseName.substring(baseName.lastIndexOf(".")) : ".jpg";
				// if this is the wallpaper:
				if (isWallpaper) {
					if (baseName == null || "".equals(baseName)) {
						baseName = "wallpaper";
						ext = ".jpg";
					} else {
						// Get the file extension.
						ext = baseName.lastIndexOf(".") >= 0 ? baseName.substring(baseName.lastIndexOf(".")) : ".jpg";
						// Set the filename.
						baseName = "wallpaper";
					}
				} else {
					if (baseName == null || "".equals(baseName)) {
						baseName = "image";
						ext = ".jpg";
					}
				}

				// Makes sure the app creates the folder and saves it. Note this is with external permissions.
				File exportDir;
				// From API 8 the public Pictures directory is used; before that the path is built
				// by hand under external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					exportDir = new File(
							Environment.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_PICTURES),
									File.separator + "Makeup Pictures");

				} else {
					exportDir = new File(
							Environment.getExternalStorageDirectory()
									+ File.separator + "Pictures"
									+ File.separator + "Makeup Pictures");
				}
				if (!exportDir.exists()) {
					exportDir.mkdirs();
				}
				String filePath = exportDir.getAbsolutePath();

				if (filePath != null) {
					filePath = uniqueFileUri(filePath, baseName, ext);
				}

				if (filePath != null) {
					uri = Uri.parse(filePath);
					if (uri != null) {
						destinationFile = new File(uri.getPath());
					}
				}

				// If the destination file could be resolved.
				if (destinationFile != null) {

					final AssetManager assets = getResources().getAssets();
					try {
						// copy the asset from the file system to the
						// destinationFile.
						final AssetFileDescriptor assetFd = assets.openFd(photoPath);
						copyAsset(assetFd, destinationFile);

						// send a broadcast so this file will be scanned
						// and we can show it in gallery app.
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
					} catch (IOException copyException) {
						copyException.printStackTrace();
					}

					// The Uri is returned after the copy has been tried, and the copy's result
					// does not change it.
					result = uri;
				}
			}
		}
		return result;
	}

	/**
	 * Finds a file name that is not taken yet in the given directory.
	 *
	 * @param typeDirPath     The directory path.
	 * @param name            The name of the file.
	 * @param fileType        the file extension.
	 * @return The unique Uri
	 */
	private static String uniqueFileUri(String typeDirPath, String name,
										String fileType) {
		File newFile;
		// The counter goes between the name and the extension: with wallpaper.jpg taken, the next
		// names are wallpaper1.jpg, then wallpaper2.jpg, and so on.
		String newName = name + fileType;
		int index = 0;
		newFile = new File(typeDirPath, newName);
		// verify if the file exists.
		while (newFile.exists()) {
			index++;
			newName = name + index + fileType;
			newFile = new File(typeDirPath, newName);
		}
		return "file://" + typeDirPath + File.separator + newName;
	}
}
