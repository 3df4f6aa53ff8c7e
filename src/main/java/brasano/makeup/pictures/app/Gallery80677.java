/*
 * Shows a grid of bundled photo thumbnails and lets the user open one in a full-screen viewer, set
 * it as wallpaper or share it. onCreate sizes square cells from the display and wires up the
 * IndexAdapter. Its holders start the viewer on a click and build a context menu whose group id
 * names the action and whose item id is the adapter position. onContextItemSelected dispatches on
 * those ids; the wallpaper action first checks the storage write permission and parks the position
 * in pendingItemId until onRequestPermissionsResult resumes it. setAsWallpaper either streams the
 * asset straight to WallpaperManager or copies it into the public pictures folder, registers it
 * with the media store and offers a system chooser, and the wallpaperSetting flag ties those
 * writes to WallpaperReceiver's success toast.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery80677 extends AndromoActivity {
	// For handling navigation to different activities
	private static AndromoActivity.NavigationResolver activityHelper = new AndromoActivity.NavigationResolver();
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	IndexAdapter adapter;
	/**
	 * Set to 2 before a storage permission request so that onRequestPermissionsResult can route
	 * the answer back to the wallpaper action.
	 */
	int permissionRequestCode;

	// Records the theme currently in use
	int themeIndex = -1;

	// The user is currently selecting this image to perform some action on it
	private int selectedIndex = -1;

	/**
	 * Read once per activity instance; when false the wallpaper menu entry is never added and
	 * setAsWallpaper returns at once.
	 */
	private boolean allowWallpaper = !WallpaperSupport.isDisabled();
	private boolean allowShare = true;

	/**
	 * True from just before this activity writes a wallpaper until WallpaperReceiver sees the
	 * change or the write fails; it gates the success toast.
	 */
	private boolean wallpaperSetting = false;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so both calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Side length in pixels of each square cell, plus the grid's column count; both are computed
	 * in onCreate before any holder exists, because ThumbnailHolder reads thumbnailSize.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;



	// Layout type
	private int layoutType = 1;


	@Override
	protected boolean isParentReachable() {
		return activityHelper.isReachable(this, "material");
	}


	/**
	 * Copies the photo asset into the public pictures folder and returns the file URI of the copy.
	 */
	private Uri copyAssetToGallery(int selectedPosition, boolean isWallpaper) {
		Uri fileUri = null;

		// Get the asset path
		String sourceAssetPath = getPhotoPath(selectedPosition);
		if (sourceAssetPath == "") {
			return null;
		}

		// Parse into a URI
		Uri sourceUri = Uri.parse(sourceAssetPath);
		if (sourceUri == null) {
			return null;
		}

		// Construct the destination file path for the APK asset
		String filename = sourceUri.getLastPathSegment();
		// Keeps the name's own extension, so "pink.png" gives ".png", and falls back to ".jpg"
		// when the name has no dot.
		String ext = filename.lastIndexOf(".") >= 0 ? filename.substring(filename.lastIndexOf(".")) : ".jpg";
		// For wallpapers the base name is replaced by "wallpaper" while the extension is kept, so
		// repeated copies become wallpaper.png, wallpaper1.png and so on through uniqueFileUri.
		if (isWallpaper) {
			if (filename != null && !("").equals(filename)) {
				ext = filename.lastIndexOf(".") >= 0 ? filename.substring(filename.lastIndexOf(".")) : ".jpg";
				filename = "wallpaper";
			} else {
				ext = ".jpg";
				filename = "wallpaper";
			}
		} else {
			if (filename == null || ("").equals(filename)) {
				ext = ".jpg";
				filename = "image";
			}
		}

		// Generate the destination directory
		File destDirFile;
		// FROYO added the public pictures directory call; older releases build the same
		// Pictures/Makeup Pictures path under the storage root by hand.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			destDirFile = new File(Environment.getExternalStoragePublicDirectory
					(Environment.DIRECTORY_PICTURES
					), File.separator + "Makeup Pictures");
		} else {
			destDirFile = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "Pictures" 
					+ File.separator + "Makeup Pictures");
		}

		// Create the pictures directory if necessary
		if (!destDirFile.exists()) {
			destDirFile.mkdirs();
		}
		String destDir = destDirFile.getAbsolutePath();

		// Avoid overwriting an existing file: make the file name unique
		if (destDir != null) {
			destDir = uniqueFileUri(destDir, filename, ext);
		}

		// Parse into a URI
		File destFile = null;
		if (destDir != null) {
			fileUri = Uri.parse(destDir);
			if (fileUri != null) {
				destFile = new File(fileUri.getPath());
			}
		}

		// Copy the file asset into external storage
		if (destFile != null) {
			try {
				// openFd needs the asset stored uncompressed in the package; on any IOException
				// the error is only logged and fileUri is still returned.
				copyAssetToFile(getResources().getAssets().openFd(sourceAssetPath), destFile);

				// Broadcast new file notification
				// Announcing the new file to the media scanner makes it appear in gallery apps.
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));


			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return fileUri;
	}

	/** Returns the asset file path for the given photo index position */
	private String getPhotoPath(int position) {
		Resources resources = getResources();
		// Full-size file names; the same position also indexes the thumbnail array in
		// IndexAdapter, so both arrays must keep the same order and length.
		String[] photos = resources.getStringArray(R.array.Gallery80677_photo_files);
		String photoFile = photos[position];
		
		if (!"".equals(photoFile)) {
            // Prefixes the assets subfolder that holds the photos, so "a.jpg" becomes
            // "Gallery80677/gallery_568683_182190_80677/a.jpg".
            photoFile = "Gallery80677/gallery_568683_182190_80677/" + photoFile;
        } else {
            // The literal, which callers compare by reference.
            photoFile = "";
        }
		return photoFile;
	}
	
	/**
	 * Creates a unique file name for the copied file. Appends numbers to the file name if necessary.
	 * @return file uri
	 */
	private static String uniqueFileUri(String destDir, String filename, String ext) {
		// Set the file name
		String fileName = filename + ext;

		// Create a unique file name
		File destFile = new File(destDir, fileName);
		// Tries name plus ext, then name1, name2 and so on until no file exists; with image.jpg
		// and image1.jpg present it settles on image2.jpg.
		int count = 0;
		while (destFile.exists()) { // Avoid overwriting existing files
			count++;
			fileName = filename + count + ext;
			destFile = new File(destDir, fileName);
		}
		// Returns a URI string rather than a File; copyAssetToGallery parses it back into a path.
		return "file://" + destDir + File.separator + fileName;
	}

	private static void copyAssetToFile(AssetFileDescriptor fd, File destFile) throws IOException {
		BufferedInputStream is = null;
		BufferedOutputStream os = null;
		try {
			// Copies in 8 KB chunks; read returns -1 only at end of stream, and each write passes
			// only the bytes actually read.
			byte[] buff = new byte[8192];
			is = new BufferedInputStream(fd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(destFile));
			int read;
			while ((read = is.read(buff)) != -1) {
				os.write(buff, 0, read);
			}
		} catch (IOException e) {
			// Preserve the error
			e.printStackTrace();
			// Rethrown after logging so that copyAssetToGallery's catch block sees the failure.
			throw e;
		} finally {
			// Both streams are closed here whether or not the copy succeeded; closing the buffered
			// output stream also flushes its last partial chunk.
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				// Preserve the error
				e.printStackTrace();
				throw e;
			}
		}
	}
	

	/**
	 * Needs storage write permission on the copy path; onContextItemSelected and
	 * onRequestPermissionsResult call it only once that permission is granted.
	 */
	private void setAsWallpaper(final int itemId) {
		Uri contentUri = null;

		if (!allowWallpaper) {
			return;
		}
		// Before GINGERBREAD, unless WallpaperHelper asks for a chooser, the asset is streamed
		// directly to WallpaperManager without being copied to storage.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
			String path = getPhotoPath(itemId);
			if (path != "") {
				try {
					// Set before the write so that the WALLPAPER_CHANGED broadcast it triggers
					// finds the flag and shows the toast; it is reset on failure so that a later
					// change made elsewhere stays silent.
					wallpaperSetting = true;
					// try-with-resources closes the asset stream even when setStream throws.
					try (InputStream inputStream = getResources().getAssets().open(path)) {
						WallpaperManager.getInstance(Gallery80677.this).setStream(inputStream);
					}
					getActivityTitleForAnalytics();
				} catch (IOException e) {
					wallpaperSetting = false;
					Toast.makeText(Gallery80677.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		} else {
			if (allowWallpaper) {
				// Get the asset path
				String sourceAssetPath = getPhotoPath(itemId);
				if (sourceAssetPath == "") {
					return;
				}

				// Save the asset in a media provider (MediaStore)
				Uri fileUri = copyAssetToGallery(itemId, allowWallpaper);

				File file = new File(fileUri.getPath());
				String filePath = file.getAbsolutePath();
				// Looks for an existing media store row whose DATA column equals the copied file's
				// absolute path.
				Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { BaseColumns._ID }, MediaStore.Images.Media.DATA + "=? ",
						new String[] { filePath }, null);
				if (imageCursor != null && imageCursor.moveToFirst()) {
					int id = imageCursor.getInt(imageCursor
							.getColumnIndex(BaseColumns._ID));
					// Reuses the existing row; for example, _ID 42 gives EXTERNAL_CONTENT_URI with
					// "/42" appended.
					contentUri = Uri.withAppendedPath(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				} else if (file.exists()) {
					// With no row yet, inserts one that points at the file so a content URI can be
					// handed to other apps.
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, filePath);
					contentUri = getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
				// Closed once the lookup is done, whether or not a row was found.
				if (imageCursor != null) {
					imageCursor.close();
				}

				if (contentUri != null) {
					// Show the system's wallpaper chooser
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(contentUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					// Create a chooser dialog
					intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();
					try {
						startActivity(intent);
					} catch (final ActivityNotFoundException e) {
						// Try to show the fallback page
						if (WallpaperHelper.hasFallback()) {
							WallpaperHelper.showFallback(this);
						} else { // Otherwise set the wallpaper directly
							try {
								if (sourceAssetPath != "") {
									try {
										// Same direct write as the pre-GINGERBREAD branch, with
										// the same flag handling.
										wallpaperSetting = true;
										try (InputStream inputStream = getResources().getAssets().open(sourceAssetPath)) {
											WallpaperManager.getInstance(Gallery80677.this).setStream(inputStream);
										}
										getActivityTitleForAnalytics();
									} catch (IOException ee) {
										wallpaperSetting = false;
										Toast.makeText(Gallery80677.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException e1) {
								return;
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery80677_activity_title);
	}


	// *****************************
	// ******** APP LIFECYCLE ******
	// *****************************
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);

		// -1 means the theme has not been read yet, so the saved theme is loaded only once per
		// instance.
		if (themeIndex == -1) {
			themeIndex = AppSettings.getThemeIndex(this);
		}

		setToolbarTitle(R.string.Gallery80677_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);

		if (recyclerView != null) {
			// Force number of columns
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Cells aim at a third of the shorter screen side, then stretch to divide the width
			// exactly. On a 1080x1920 screen: min(360,640)=360, 1080/360 gives 3 columns, cells of
			// 360. On a 1920x1080 screen: 360, and 1920/360 is 5 with a remainder, so 6 columns of
			// 320.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			// Rounds the column count up when the width is not an exact multiple, so cells shrink
			// instead of leaving a gap.
			if (columnCount < (double) display.getWidth() / thumbnailSize) {
				columnCount++;
			}
			thumbnailSize = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);

			// layoutType 1 gives the grid; 0 and any other value give a single-column list.
			switch (layoutType) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}

			recyclerView.setLayoutManager(layoutManager);

			// Set adapter and keep a reference to its parent activity
			adapter = new IndexAdapter(this);

			if (layoutType == 1) {
 				// Spacing is added only in grid mode; the list gets none.
 				recyclerView.addItemDecoration(
						new GridSpacingDecoration(this, 4.0F));
			}

			recyclerView.setAdapter(adapter);
		}

		LinearLayout adLinearLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
		// The ad loads into the content layout whether or not the recycler view was found.
		AdLoader.loadAd(this, adLinearLayout);
	}

	/**
	 * Adapter for the photo thumbnail grid
	 */
	@SuppressWarnings("deprecation")
	public final class IndexAdapter
			extends RecyclerView.Adapter {

		private final LayoutInflater inflater;
		// Thumbnail loader
		private BitmapCache imageLoader = null;

		// Contextual info is stored here
		private Context context;

		// The Photo Index thumbnail file names
		int fileArrayId;
		Resources resources;
		String[] fileNames;

		public IndexAdapter(Context context) {
			// Thumbnail names, kept apart from the full-photo names; the item count follows this
			// array's length.
			this.fileArrayId = R.array.Gallery80677_photo_index_files;
			this.resources = getResources();
			this.fileNames = resources.getStringArray(this.fileArrayId);

			this.context = context;
			this.inflater = LayoutInflater.from(context);
			// Shared bitmap cache fetched for this context; every bind goes through it.
			this.imageLoader = BitmapCache.getInstance(context);
		}

		@Override
		public int getItemCount() {
			return this.fileNames.length;
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
			// Find current item
			final int itemPosition = position;

			ThumbnailHolder item = (ThumbnailHolder) holder;
			if (item != null && item.thumbnailView != null) {
				// Load image
				String path = "Gallery80677/gallery_568683_182190_80677/" + this.fileNames[itemPosition];

				ImageLoadTask task = new ImageLoadTask(item.thumbnailView, path);
				// Tags the view with the path being loaded; when the cache already holds the
				// bitmap, it is drawn at once and the tag is cleared.
				item.thumbnailView.setTag(path);
				BitmapDrawable bitmap = imageLoader.load(path, task);
				if (bitmap != null) {
					item.thumbnailView.setImageDrawable(bitmap);
					item.thumbnailView.setTag(null);
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);

			return new ThumbnailHolder(view);
		}

		public final class ThumbnailHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnailView = null;

			public ThumbnailHolder(View view) {
				super(view);
				view.setOnClickListener(this);
				// The long-press menu is wired only when at least one of its two actions is
				// enabled, so it never opens empty.
				if (allowWallpaper || allowShare) {
					view.setOnCreateContextMenuListener(this);
				}
				thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);
				if (thumbnailView != null) {
					// Forces each thumbnail into the square computed in onCreate.
					thumbnailView.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public void onClick(View v) {
				// The adapter position becomes the index_position extra handed to the viewer.
				int itemPosition = getAdapterPosition();


				// Use full-screen image gallery if viewer is present
				try {
					// Loaded by name, so when the viewer class cannot be found the exception is
					// swallowed and the click does nothing.
					Class galleryClass =
							Class.forName("brasano.makeup.pictures.app.Gallery80677_Content");
					Intent galleryIntent =
							new Intent(Gallery80677.this, galleryClass);
					// CLEAR_TOP brings an existing viewer in the task back to the top instead of
					// stacking another one.
					galleryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					galleryIntent.putExtra("index_position", itemPosition);
					Navigator.navigate(Gallery80677.this, galleryIntent);
				} catch (ClassNotFoundException e) {
				}
			}

			@Override
			public void onCreateContextMenu(final ContextMenu menu, final View v,
											ContextMenu.ContextMenuInfo menuInfo) {

				// The position travels as the menu item id and the action as the group id: 1 for
				// wallpaper, 3 for share.
				final int pos = getAdapterPosition();

				// Specify the name of the context menu
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				// Context menu for setting image as wallpapers
				if (allowWallpaper) {
					menu.add(1, pos, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}

				// Context menu for sharing image
				if (allowShare) {
					menu.add(3, pos, Menu.NONE, R.string.photo_context_menu_share);
				}
			}
		}
	}



	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}


	// *****************************
	// ****** UI COMPONENTS ********
	// *****************************
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id holds the adapter position; -1 means no position and falls through to the
		// superclass.
		final int menuId = item.getItemId();
		if (menuId != -1) {

			final int groupId = item.getGroupId();

			final int itemId = menuId;

			switch (groupId) {
			case 1: /////////////// Photo Index context menu: Set as wallpaper
				if (allowWallpaper) {

					// Make sure the app has permission to write to external storage
					permissionRequestCode = 2; // Save file
					// Stored before any request, because the permission answer arrives later in
					// onRequestPermissionsResult, which only receives the request code.
					pendingItemId = itemId;

					if (android.support.v4.content.ContextCompat.checkSelfPermission
							(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {

						// Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							// The rationale dialog requests the permission only on OK; Cancel
							// drops the action.
							String permissionRationale = getString(
									R.string.file_save_permission_request);
							// Show an explanation to the user; the permission is requested
							// again when the user confirms.
							DialogInterface.OnClickListener diListener =
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery80677.this,
														new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														permissionRequestCode
												);
												break;
											default:
											}
										}
									};
							new android.support.v7.app.AlertDialog
									.Builder(Gallery80677.this)
									.setMessage(permissionRationale
									).setPositiveButton(android.R.string.ok, diListener
									).setNegativeButton(android.R.string.cancel, diListener)
									.create().show();
						} else {

							// No explanation needed, we can request the permission.

							ActivityCompat.requestPermissions(this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode);

							// The result arrives in onRequestPermissionsResult.
						}
					} else {
						// Permission is already held, so the wallpaper action runs at once without
						// a request.
						setAsWallpaper(itemId);
					}
				}
				break;
			case 2: /////////////// Photo Index context menu: no action
				break;
			case 3: /////////////// Photo Index context menu: Share image
				if (allowShare) {

					Intent chooser = null;
					if (allowShare) {

						// Shares without copying: the stream is a content URI that names the asset
						// path under the app's asset provider authority, so no storage permission
						// is needed. The type is image/jpeg whatever the file's extension.
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");

						// Use file asset path directly
						String filePath = getPhotoPath(itemId);
						if (filePath != "") {
							// Set a content URI as the shared stream
							shareIntent.putExtra(Intent.EXTRA_STREAM,
									Uri.parse("content://brasano.makeup.pictures.app.provider.FileAssetProvider/" + filePath));
							chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
						}
					}

					// An empty photo entry leaves chooser null, so nothing starts, yet the item
					// still counts as handled.
					if (chooser != null) {
						startActivity(chooser);
					}
				}
				break;
			default:
				// Unknown groups belong to other menus and go to the superclass.
				return super.onContextItemSelected(item);
			}
		} else {
			return super.onContextItemSelected(item);
		}

		// Groups 1 to 3 are reported as consumed even when their action is disabled.
		return true;
	}

	// Item waiting for the storage permission

	private int pendingItemId;

	/**
	 * Wallpaper broadcast receiver
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only wallpaper changes this activity started show the toast; clearing the flag keeps
			// a later change from outside silent.
			if (wallpaperSetting) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperSetting = false;
			}
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[],
										   int[] grantResults) {
		switch (requestCode) {
		// Matches permissionRequestCode. A grant resumes the action for pendingItemId; a denial,
		// or a cancelled request with empty results, drops it.
		case 2/*Save file*/: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(pendingItemId);
			}
			return;
		}
		default: {
			super.onRequestPermissionsResult(
					requestCode, permissions, grantResults);
		}
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		Resources resources = getResources();
		// Class names of the screens treated as parents of this one.
		return resources.getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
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
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
