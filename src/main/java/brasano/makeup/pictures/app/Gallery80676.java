/*
 * Shows a grid of square thumbnails for images bundled as app assets and lets the user open an
 * image, share it, or set it as wallpaper. onCreate sizes the thumbnails from the display and
 * attaches a PhotoAdapter, whose ThumbnailHolder opens the detail screen on tap and builds a
 * context menu on long press. The menu encodes the action in the group id and the adapter position
 * in the item id, and onContextItemSelected dispatches on them. Setting a wallpaper may first need
 * a storage-permission round trip through onRequestPermissionsResult, with the chosen position
 * kept in pendingItemId. The wallpaperPending flag links setAsWallpaper to
 * WallpaperChangeReceiver, which is registered in onCreate and unregistered in onDestroy.
 */
package brasano.makeup.pictures.app;

import android.Manifest;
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
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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

public class Gallery80676 extends AndromoActivity {
	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	
	/**
	 * Static, so one resolver is shared by every instance; isParentReachable queries it with the
	 * "material" key.
	 */
	private static AndromoActivity.NavigationResolver parentChecker = new AndromoActivity.NavigationResolver();
	/**
	 * Kept as a field so the exact receiver registered in onCreate can be unregistered in
	 * onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Evaluated once per instance; it gates the wallpaper menu entry, the context-menu case and
	 * setAsWallpaper itself.
	 */
	private boolean canSetWallpaper      = !WallpaperSupport.isDisabled();
	private boolean canShare             = true;
	/**
	 * Set true just before a direct WallpaperManager write and cleared on failure or by the
	 * receiver, so the success toast appears only for changes this screen started.
	 */
	private boolean wallpaperPending     = false;
	/**
	 * -1 means not yet loaded; onCreate fills it from AppSettings only in that case.
	 */
	int themeIndex                       = -1;

	/**
	 * Computed in onCreate before the adapter is created, so every ThumbnailHolder sizes its image
	 * with the final value.
	 */
	private int thumbSize                = 0;
	private int columnCount              = 0;
	/**
	 * 1 selects a GridLayoutManager with spacing decoration; 0 or any other value selects a
	 * vertical list with no decoration.
	 */
	private int layoutMode               = 1;

	private int unusedIndex              = -1;
	/**
	 * Set to 2 before a permission request; the rationale dialog passes this value, so the answer
	 * reaches the case 2 branch of onRequestPermissionsResult.
	 */
	int requestCode;
	/**
	 * Remembers which position to set as wallpaper while the asynchronous permission request is
	 * pending.
	 */
	private int pendingItemId;
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return this.getString(R.string.Gallery80676_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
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
		boolean handled         = true;
		final int    position   = item.getItemId();

		// RecyclerView reports -1 (NO_POSITION) for a holder that is not bound, so such items go
		// to the superclass instead of being treated as an image index.
		if (position == -1) {
			return super.onContextItemSelected(item);
		}

		// Group ids match those added in onCreateContextMenu: 1 means wallpaper and 3 means share,
		// while 2 is consumed without action.
		switch (item.getGroupId()) {
		case 1:
			if (this.canSetWallpaper) {
				this.requestCode = 2;
				pendingItemId = position;
				final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
				
				// Writing the wallpaper copy to the public Pictures folder needs external-storage
				// write access; with it already granted, the wallpaper is set at once.
				if (android.support.v4.content.ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

					// We don't have the required permission
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
						// Permission has previously been denied by the user, show them a prompt explaining
						// why this permission is needed
						String message = getString(R.string.file_save_permission_request);
						// Both dialog buttons share this listener; only the positive button
						// requests the permission, and cancel simply dismisses.
						DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									ActivityCompat.requestPermissions(Gallery80676.this,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											Gallery80676.this.requestCode);
									break;
								default:
									break;
								}
							}
						};

						new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
					} else {
						// Permission has not been granted yet. Request it directly.
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								2);
					}
				} else {
					// Permission is already available, set the wallpaper
					setAsWallpaper(pendingItemId);
				}
			} 
			break;

		case 2:
			break;

		case 3:
			if (this.canShare) {
				Intent intent = null;

				if (this.canShare) {
					intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/jpeg");
					// An empty path from getAssetPath clears the intent, so nothing is launched
					// for that position.
					String assetPath = getAssetPath(position);
					if (assetPath != "") {
						// The asset-relative path is appended to the app's file asset provider
						// URI, so the receiving app reads the image straight from the bundled
						// assets without a copy.
						intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://brasano.makeup.pictures.app.provider.FileAssetProvider/" + assetPath));
						intent = Intent.createChooser(intent, getString(R.string.share_using));
					} else {
						intent = null;
					}
				}

				if (intent != null) {
					this.startActivity(intent);
				}
			} 
			break;

		default:
			handled = super.onContextItemSelected(item);
			break;
		}

		return handled;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy; the receiver stays registered for the whole
		// activity lifetime, not just while visible.
		this.registerReceiver(wallpaperReceiver, intentFilter);
		if (this.themeIndex == -1) this.themeIndex = AppSettings.getThemeIndex(this);
		
		// Set the title of the Toolbar
		setToolbarTitle(R.string.Gallery80676_activity_title);
		
		// Get the RecyclerView
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		// Without a recycler view in the layout, grid setup is skipped and only the ad is loaded.
		if (recyclerView != null) {
		    // Auto calculate how many thumbs should be in each row when measured
		    WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		    Display display = wm.getDefaultDisplay();
		    // Example: a 1000x1600 display gives preferredSize min(333, 533) = 333, so 1000 / 333
		    // = 3 columns; 3 < 3.003 bumps it to 4, and thumbSize = 1000 / 4 = 250. A 1080-wide
		    // portrait display gives 360, exactly 3 columns of 360.
		    int preferredWidth = display.getWidth() / 3;
		    int preferredHeight = display.getHeight() / 3;
		    int preferredSize = Math.min(preferredWidth, preferredHeight);
		    columnCount = display.getWidth() / preferredSize;
			
		    // It's possible that not everything will fit perfectly. In that case
		    // force the column count to be an integer plus 1.
			if (columnCount < ((double)display.getWidth() / (double)preferredSize))
				columnCount += 1;

			// Force the thumb size so the columns fill the device width
			thumbSize = display.getWidth() / columnCount;

			// All items have the same size
			recyclerView.setHasFixedSize(true);

			// Choose the kind of layout manager we want and apply mods to it
			// then associate it with the list and set the decorator
			switch (layoutMode) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				// The grid span equals columnCount, so each row holds exactly that many
				// thumbSize-wide cells.
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
			}

			recyclerView.setLayoutManager(layoutManager);

			// Create the adapter for the thumbnails
			adapter = new PhotoAdapter(this);

			// decorator should only apply to grid layouts
			if (layoutMode == 1) {
				// Spacing is passed to GridSpacingDecoration as given; its unit is decided there.
				float spacing = 4.0F;
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, spacing));
			}

			// The adapter is set last, after the layout manager and decoration, so the first
			// layout pass already uses both.
			recyclerView.setAdapter(adapter);
		}

		// Load the ad
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregistering after super.onDestroy still matches the onCreate registration; skipping it
		// would leak the receiver.
		this.unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Get permission for saving to the SD card for making wallpapers
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 2 is handled here: a grant sets the wallpaper for pendingItemId, a
		// denial or an empty result returns silently, and any other code goes to the superclass.
		switch (requestCode) {
		case 2:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(pendingItemId);
			}
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		this.setContentView(R.layout.photo_index_main);
	}

	/**
	 * File names are read once, when the adapter is constructed, from the index files array; the
	 * item count is that array's length.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {
		// PRIVATE CLASS MEMBER VARIABLES \\

		int photoFilesRes = R.array.Gallery80676_photo_index_files;
		Resources resources = getResources(); 
		String[] fileNames     = resources.getStringArray(photoFilesRes);
		private Context context;
		private BitmapCache imageCache = null;
		private final LayoutInflater inflater;

		// PUBLIC CLASS MEMBER VARIABLES \\

		public PhotoAdapter(final Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			// The bitmap cache is obtained through getInstance rather than created here, so
			// thumbnails can be shared with other users of the same cache.
			imageCache = BitmapCache.getInstance(context);
		}

		@Override
		public final int getItemCount() {
			return fileNames.length;
		}

		@Override
		public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
			final ThumbnailHolder thumbHolder = (ThumbnailHolder) viewHolder;
			BitmapDrawable drawable = null;
			String assetPath = "";

			if ((thumbHolder != null) && (thumbHolder.thumbnail != null)) {
				// The view is tagged with its asset path before the cache lookup; a non-null
				// drawable is shown at once and the tag cleared, while a null result leaves the
				// tag set and the view unchanged here.
				assetPath = "Gallery80676/gallery_568683_182190_80676/" + fileNames[position];

				final ImageLoadTask imageLoadTask = new ImageLoadTask(thumbHolder.thumbnail, assetPath);
				thumbHolder.thumbnail.setTag(assetPath);
				drawable = imageCache.load(assetPath, imageLoadTask);
				if (null != drawable) {
					thumbHolder.thumbnail.setImageDrawable(drawable);
					thumbHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
			
			// attachToRoot is false because RecyclerView attaches item views itself; the parent is
			// still passed so layout params are resolved.
			final View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(itemView);
		}

		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			public ThumbnailHolder(final View view) {
				super(view);
				view.setOnClickListener          (this);
				// A long-press menu is registered only when at least one action is available, so
				// with both disabled a long press shows nothing.
				if (canSetWallpaper || canShare) view.setOnCreateContextMenuListener(this);
				thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
				// Forces a square cell of thumbSize on each side, matching the column width
				// computed in onCreate.
				if (thumbnail != null)
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
			}

			@Override
			public final void onClick(final View v) {
				final int position = this.getAdapterPosition();
				try {
					// The detail activity is resolved by name; if it is not found, the exception
					// is swallowed and the tap does nothing.
					final Class<?> contentClass = Class.forName("brasano.makeup.pictures.app.Gallery80676_Content");
					final Intent intent = new Intent(Gallery80676.this, contentClass);
					// CLEAR_TOP plus the "index_position" extra tells the detail screen which
					// image to show, reusing an existing instance on the back stack.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					Navigator.navigate(Gallery80676.this, intent);
				} catch (final ClassNotFoundException e) {
					// ignored
				}		
			}

			@Override
			public final void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
				final int position = this.getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				// The group id selects the action and the item id carries the adapter position,
				// which onContextItemSelected reads back as the image index.
				if (canSetWallpaper) menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				if (canShare)        menu.add(3, position, 0, R.string.photo_context_menu_share);
			}
		}
	}

	/**
	 * Copies the asset at the given index to the public Pictures folder
	 * and returns the Uri of the new file.
	 */
	private Uri copyAssetToPictures(final int assetIndex, final boolean isWallpaper) {
		File file              = null;
		String filename        = "image"; 
		String ext             = ".jpg";

		// An empty asset path returns null without touching storage.
		final String assetPath = this.getAssetPath(assetIndex);

		if (assetPath != "") {
			final Uri assetUri = Uri.parse(assetPath);

			if (assetUri != null) {
				// Pull out the filename and extension from the given identifier
				final String fileAndExt = assetUri.getLastPathSegment();
				// The extension comes from the last dot of the final path segment, e.g. "pic.png"
				// gives ".png"; with no dot it falls back to ".jpg".
				ext      = fileAndExt.lastIndexOf(".") >= 0 ? fileAndExt.substring(fileAndExt.lastIndexOf(".")) : ".jpg"; 

				// For wallpapers the base name is always "wallpaper", so "pic.png" becomes
				// "wallpaper.png", or "wallpaper1.png" if that already exists.
				if (isWallpaper) {
					if ((fileAndExt != null) && !("".equals(fileAndExt))) {
						ext         = fileAndExt.lastIndexOf(".") >= 0 ? fileAndExt.substring(fileAndExt.lastIndexOf(".")) : ".jpg"; 
						filename    = "wallpaper";
					} else {
						ext         = ".jpg";
						filename    = "wallpaper";
					}
				} else {
					if ((fileAndExt != null) && !("".equals(fileAndExt))) {
						filename      = fileAndExt;
					} else {
						ext         = ".jpg";
						filename    = "image";
					}
				}

				// Build a reference to the "Pictures" directory on external storage
				File picturesDir;

				// The public Pictures directory API is used from API 8 on; older releases build
				// the same "Pictures/Makeup Pictures" path under the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
							File.separator + "Makeup Pictures");
				} else {
					picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator 
							+ "Pictures" + File.separator + "Makeup Pictures");
				}
				// The mkdirs result is not checked, so a failure surfaces later as an IOException
				// from the copy.
				if (! picturesDir.exists()) picturesDir.mkdirs();

				// Make sure we have a unique filename to write the asset to
				String filePath = picturesDir.getAbsolutePath();
				if (filePath != null) filePath = uniqueFilePath(filePath, filename, ext);

				// Now build a Uri reference to our new file location
				Uri myDestUri = null;
				if (filePath != null) {
					myDestUri = Uri.parse(filePath);
					if (myDestUri != null) {
						file = new File(myDestUri.getPath());
					}
				}

				// Copy the asset from the assets folder to our new location in Pictures
				// and ensure the new file gets indexed in the media store
				if (file != null) {
					try {
						// After the copy, a media-scanner broadcast asks the system to index the
						// new file so other apps can find it.
						copyAssetToFile(getResources().getAssets().openFd(assetPath), file);
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, myDestUri));
					} catch (IOException ie) {
						ie.printStackTrace();
					}
				}

				// The Uri is returned even when the copy failed, because the IOException is only
				// logged.
				return myDestUri;
			} else
				return null;
		} else
			return null;
	}

	private String getAssetPath(final int assetIndex) {
		// Entries are read from the photo files array on each call; an index outside the array
		// throws, and an empty entry yields "".
		String[] files = getResources().getStringArray(R.array.Gallery80676_photo_files);

		if (!"".equals(files[assetIndex]))
			return "Gallery80676" 
					+ "/" + "gallery_568683_182190_80676" 
					+ "/" + files[assetIndex];
		else
			return "";
	}

	/**
	 * Method for ensuring a unique filename for a locally saved media file using
	 * the given File directory path, base filename and extension.
	 */
	private static String uniqueFilePath(final String dirPath, final String filename, final String fileext) {

		File myFile         = null;
		String myFilePath   = null;
		String myFileName   = filename;
		int myIndex          = 0;
		boolean isUnique = false;

		myFileName = filename + fileext;
		myFile = new File(dirPath, myFileName);

		myIndex = 0;
		// Tries the plain name first, then appends 1, 2, 3 and so on: "image.jpg", "image1.jpg",
		// "image2.jpg", until a name is free.
		while (!isUnique) {
			if (!(myFile.exists())) {
				isUnique = true;
			} else {
				myIndex++;
				myFileName = filename + myIndex + fileext;
				myFile = new File(dirPath, myFileName);
			}
		}

		// If we're this far, we have a unique filename, so return it
		myFilePath = "file://" + dirPath + File.separator + myFileName;
		return myFilePath;
	}

	/**
	 * Method for saving raw asset to external file system
	 */
	private static void copyAssetToFile(final AssetFileDescriptor src, final File destFile) throws IOException {
		BufferedInputStream bufInputStream  = null;
		BufferedOutputStream bufOutStream   = null;

		try {
			// Copies in 8192-byte chunks until read returns -1; errors are logged and rethrown to
			// the caller, and both streams are closed in finally.
			final byte[] buffer = new byte[8192];

			bufInputStream = new BufferedInputStream(src.createInputStream());
			bufOutStream = new BufferedOutputStream(new FileOutputStream(destFile));

			while (true) {
				int length = bufInputStream.read(buffer);
				if (length == -1)
					break;
				bufOutStream.write(buffer, 0, length);
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (bufInputStream != null)
					bufInputStream.close();
				if (bufOutStream != null)
					bufOutStream.close();
			} catch (IOException ie) {
				ie.printStackTrace();
				throw ie;
			}
		}
	}

	/**
	 * Method for attempting to set the Android wallpaper
	 */
	private void setAsWallpaper(int assetIndex) {		
		if (canSetWallpaper) {
			// On old SDKs without an external setter, set the wallpaper directly
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.useChooser()) ) {
				String assetPath = getAssetPath(assetIndex);

				if (assetPath != "") {
					try {
						// Set before setStream so the wallpaper-changed broadcast it triggers
						// finds the flag and shows the success toast.
						wallpaperPending = true;
						try (final InputStream rawImage = getResources().getAssets().open(assetPath)) {
							final WallpaperManager myWall = WallpaperManager.getInstance(this);
							myWall.setStream(rawImage);
						}
						getActivityTitleForAnalytics();
					} catch (final IOException ie) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else if (canSetWallpaper) {
				// Otherwise copy the image to the Pictures folder and let the user pick an app to set it
				String assetPath = getAssetPath(assetIndex);
				if (assetPath != "") {
					// canSetWallpaper is true on this path, so the copy is named as a wallpaper
					// file.
					Uri fileUri = copyAssetToPictures(assetIndex, canSetWallpaper);
					File copiedFile = new File (fileUri.getPath());
					String absolutePath = copiedFile.getAbsolutePath();

					Uri photoUri = null;
					
					ContentResolver cr = getContentResolver();
					// The scan broadcast is asynchronous, so the file may not be indexed yet; a
					// row matched by absolute path is reused, otherwise a new row is inserted if
					// the file exists.
					Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
							new String[] { MediaStore.Images.ImageColumns._ID }, 
							MediaStore.Images.ImageColumns.DATA + "=? ",
							new String[] { absolutePath }, null);
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						// The content Uri is built from the row id, e.g. id 42 gives the external
						// images Uri with "/42" appended.
						photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else if (copiedFile.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, absolutePath);

						photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cursor != null) cursor.close();

					if (photoUri != null) {
						// ATTACH_DATA with read and write grants lets the chosen app, typically a
						// wallpaper setter, open the image through its MediaStore Uri.
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(photoUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						// NEW_TASK lets the chooser start in its own task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// When no app can take the image, the helper's fallback is preferred;
							// otherwise the asset is written directly, as on the old-SDK path.
							if (WallpaperHelper.hasFallback()) {
								WallpaperHelper.showFallback(this);
							} else {
								try {
									if (assetPath != "") {
										// fallback to forced wallpaper setting
										try {
											wallpaperPending = true;
											try (final InputStream rawImage = getResources().getAssets().open(assetPath)) {
												final WallpaperManager myWall = WallpaperManager.getInstance(this);
												myWall.setStream(rawImage);
											}
											getActivityTitleForAnalytics();
										} catch (final IOException ie) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException npe) {
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Fires on every wallpaper change, including ones made elsewhere, but toasts only when this
	 * screen set wallpaperPending, then clears it so each request yields at most one toast.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
			return;
		}
	}
}
