/*
 * Shows a grid of photo thumbnails read from app assets and lets the user open a photo, share it,
 * or set it as wallpaper from a long-press context menu. onCreate sizes square cells from the
 * display and attaches PhotoAdapter, which loads each cell through BitmapCache. Each context-menu
 * item carries the adapter position as its item id and the action as its group id. A wallpaper
 * request first passes the storage-permission flow, which keeps the position in pendingItemId
 * until onRequestPermissionsResult. setAsWallpaper then either streams the asset to
 * WallpaperManager or exports it to public storage, registers it in MediaStore and offers a "set
 * as" chooser.
 */
package brasano.makeup.pictures.app;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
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
import android.support.v4.content.ContextCompat;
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

public class Gallery80674 extends AndromoActivity {
	/**
	 * Shared by every instance; isParentReachable asks it whether the "material" parent can be
	 * reached.
	 */
	private static AndromoActivity.NavigationResolver parentHelper = new AndromoActivity.NavigationResolver();

	/**
	 * -1 means no theme has been picked yet; onCreate reads it from AppSettings only in that case.
	 */
	int themeIndex = -1;
	private int lastSelectedIndex = -1;
	/**
	 * This is true unless WallpaperSupport.isDisabled(). The context-menu entry, the
	 * permission flow and setAsWallpaper all act only while this is true.
	 */
	private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
	/**
	 * Together with wallpaperEnabled, this decides whether holders register a context-menu
	 * listener at all and which entries the menu offers.
	 */
	private boolean shareEnabled = true;
	/**
	 * Set just before a direct WallpaperManager.setStream and cleared on IOException or by
	 * WallpaperReceiver, so the success toast appears only while this flag is set.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
	 * activity.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	protected RecyclerView recyclerView;

	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;
	/**
	 * Both values stay 0 until onCreate derives them from the display; ThumbnailHolder reads
	 * thumbnailSize for every cell.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with columnCount columns and spacing; 0 or any other value selects a plain
	 * vertical list.
	 */
	private int layoutType = 1;


	@Override
	public void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );
		IntentFilter filter = new IntentFilter( Intent.ACTION_WALLPAPER_CHANGED );
		registerReceiver( wallpaperReceiver, filter );
		if ( themeIndex == -1 )
			themeIndex = AppSettings.getThemeIndex( this );

		setToolbarTitle( R.string.Gallery80674_activity_title );

		recyclerView = ( RecyclerView ) findViewById( R.id.recycler );

		if ( recyclerView != null ) {

			Display display = (( WindowManager ) getSystemService( Context.WINDOW_SERVICE )).getDefaultDisplay();
			// Starts from a third of the shorter side. Example: on a 1080x1920 display, min(360,
			// 640) gives 360, 1080/360 gives 3 columns, and the size stays 360.
			thumbnailSize = Math.min( display.getWidth() / 3, display.getHeight() / 3 );
			columnCount = display.getWidth() / thumbnailSize;
			// Rounds the column count up when the width is not an exact multiple. Example: at
			// width 1000 the start size is 333; 1000/333 is 3 but 1000/333.0 is about 3.003, so
			// there are 4 columns.
			if ( columnCount < ( double ) display.getWidth() / thumbnailSize )
				columnCount += 1;
			// Fits the cells to the width after rounding. In the 1000-pixel example this gives
			// 1000/4 = 250 pixels, and integer division can leave a few spare pixels.
			thumbnailSize = display.getWidth() / columnCount;


			// The item count comes from a fixed resource array, so the list's size never depends
			// on the adapter's contents.
			recyclerView.setHasFixedSize( true );
			switch ( layoutType ) {
				case 0:
					layoutManager = new LinearLayoutManager( this );
					break;
				case 1:
					layoutManager = new GridLayoutManager( this, columnCount );
					break;
				default:
					layoutManager = new LinearLayoutManager( this );
			}


			recyclerView.setLayoutManager( layoutManager );

			adapter = new PhotoAdapter( this );
			// Spacing is added only in grid mode, matching the layout manager chosen above.
			if (layoutType == 1)
				recyclerView.addItemDecoration( new GridSpacingDecoration( this, 4.0F ));
			recyclerView.setAdapter( adapter );
		}

		// The ad is requested whether or not the recycler view was found.
		AdLoader.loadAd( this,( LinearLayout ) findViewById( R.id.contentAdLayout ));
	}


	/**
	 * One item per entry in the photo index array; each cell shows the asset found at the gallery
	 * folder prefix plus that entry.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ThumbnailHolder> {
		private BitmapCache imageCache = null;
		private final LayoutInflater inflater;
		private Context context;
		/**
		 * Thumbnails come from this index array, but getPhotoPath reads
		 * R.array.Gallery80674_photo_files. Both arrays must list photos in the same order for one
		 * position to mean one photo.
		 */
		int photoIndexArrayId = R.array.Gallery80674_photo_index_files;
		Resources resources = getResources();
		String[] photoIndexNames = resources.getStringArray(photoIndexArrayId);

		public PhotoAdapter( Context context ) {
			this.context = context;
			this.inflater = LayoutInflater.from( context );
			this.imageCache = BitmapCache.getInstance( context );
		}

		@Override
		public final int getItemCount() {
			return photoIndexNames.length;
		}

		@Override
		public final void onBindViewHolder( ThumbnailHolder thumbnailHolder, int position ) {

			if ( thumbnailHolder != null ) {
				if ( thumbnailHolder.thumbnailView != null ) {
					String thumbnailPath = "Gallery80674/gallery_568683_182190_80674/" + photoIndexNames[ position ];
					ImageLoadTask imageLoadTask = new ImageLoadTask( thumbnailHolder.thumbnailView,thumbnailPath );
					// Tags the view with the path it now expects. When the cache returns a
					// drawable at once, the tag is cleared straight away.
					thumbnailHolder.thumbnailView.setTag( thumbnailPath );
					// A non-null result is shown at once. On null, the view is left to
					// imageLoadTask, which was built with this same view and path.
					BitmapDrawable drawable = this.imageCache.load( thumbnailPath,imageLoadTask );
					if ( drawable != null ) {
						thumbnailHolder.thumbnailView.setImageDrawable( drawable );
						thumbnailHolder.thumbnailView.setTag( null );
					}
				}
			}
		}

        @Override
        public final ThumbnailHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
            // Uses the parent's context rather than the adapter's stored inflater.
            View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.index_grid_entry, parent, false );
            return new ThumbnailHolder( view );
        }

		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnailView = null;

			public ThumbnailHolder( View view ) {
				super( view );

				view.setOnClickListener( this );
				// Without either action there is nothing to offer, so no context menu is attached.
				if ( wallpaperEnabled || shareEnabled )
					view.setOnCreateContextMenuListener( this );
				this.thumbnailView = ( ImageView ) view.findViewById( R.id.thumbnail );
				// Makes every thumbnail a square of the size onCreate computed.
				if ( this.thumbnailView != null )
					this.thumbnailView.setLayoutParams( new LinearLayout.LayoutParams( thumbnailSize, thumbnailSize ));
			}

			@Override
			public final void onClick( View v ) {

				// The position may be RecyclerView.NO_POSITION (-1) if the holder has been
				// detached; it is passed on unchanged as "index_position".
				int position = getAdapterPosition();

				try {
					// The detail activity is looked up by name at run time; if that class cannot
					// be loaded, the click does nothing.
					Class contentClass = Class.forName( "brasano.makeup.pictures.app.Gallery80674_Content" );
					Intent intent = new Intent( Gallery80674.this, contentClass) ;

					// If the target activity is already in the task, the activities above it are
					// cleared rather than stacking a second copy.
					intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
					intent.putExtra( "index_position", position );
					Navigator.navigate( Gallery80674.this,intent );

				} catch ( ClassNotFoundException e ) {
				}

			}

			@Override
			public final void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo ) {
				// Group 1 means wallpaper and group 3 means share. The item id holds the position
				// so onContextItemSelected can tell which photo was pressed.
				int position = getAdapterPosition();
				menu.setHeaderTitle( R.string.photo_context_menu_title );
				if ( wallpaperEnabled )
					menu.add( 1, position, 0, R.string.photo_context_menu_wallpaper );
				if ( shareEnabled ) {
					menu.add( 3, position, 0, R.string.photo_context_menu_share );
				}
			}
		}
	}

	/**
	 * These carry the request code and position across the asynchronous permission request,
	 * because the result callback receives neither position.
	 */
	int pendingRequestCode;
	private int pendingItemId;

	@Override
	public boolean onContextItemSelected( MenuItem item ) {

		// A -1 id, which is the no-position case, is handed to the superclass untouched.
		int position = item.getItemId();
		if ( position != -1 ) {
			switch ( item.getGroupId() ) {
				case 1:
					if ( wallpaperEnabled ) {
						pendingRequestCode = 2;
						pendingItemId = position;
						// Storage write permission is needed because the wallpaper path may copy
						// the image into public Pictures storage.
						if ( ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							// When a rationale is due, a dialog explains it first. Only OK issues
							// the request; Cancel leaves the request unmade.
							if ( ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message = getString( R.string.file_save_permission_request );
								android.content.DialogInterface.OnClickListener onClickListener = new android.content.DialogInterface.OnClickListener() {
									@Override
									public final void onClick( android.content.DialogInterface dialog, int which ) {
										switch ( which ) {
											case android.content.DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions( Gallery80674.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingRequestCode );
												break;
										}
									}
								};
								android.support.v7.app.AlertDialog dialog = null;
								android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder( this ).setMessage( message ).setPositiveButton( android.R.string.ok, onClickListener ).setNegativeButton( android.R.string.cancel, onClickListener );

								dialog = dialogBuilder.create();
								dialog.show();
							} else
								ActivityCompat.requestPermissions( this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2 );

						} else
							setAsWallpaper( pendingItemId );
					}
					break;
				// Group 2 is consumed with no action.
				case 2:
					break;
				case 3:
					Intent shareIntent = null;
					if ( shareEnabled ) {
						shareIntent = new Intent( Intent.ACTION_SEND );
						shareIntent.setType( "image/jpeg" );
						// getPhotoPath returns an empty string when this position's entry is
						// empty, and then nothing is shared.
						String photoPath = getPhotoPath( position );
						if ( photoPath != "" ) {
							// Receiving apps read the image through a content URI made of the
							// provider authority followed by the asset path, not through a file.
							shareIntent.putExtra( Intent.EXTRA_STREAM, Uri.parse( "content://brasano.makeup.pictures.app.provider.FileAssetProvider/" + photoPath ));
							shareIntent = Intent.createChooser( shareIntent, getString( R.string.share_using ));
						} else
							shareIntent = null;
					}
					if ( shareIntent != null )
						startActivity( shareIntent );
					break;
				default:
					return super.onContextItemSelected( item );
			}
		} else
			return super.onContextItemSelected( item );

		// Returning true marks the selection as handled for groups 1 to 3.
		return true;
	}

	@Override
	public void onRequestPermissionsResult( int requestCode,
										   String permissions[], int[] grantResults ) {
		switch (requestCode) {
			// A denied or cancelled request leaves the wallpaper unset with no message.
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if ( grantResults.length > 0
								&& grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED ) {
					setAsWallpaper( pendingItemId );
				}
				return;
			}
			default:
				super.onRequestPermissionsResult( requestCode, permissions, grantResults );
		}
	}

	private Uri exportImageUri( int position, boolean forWallpaper ) {
		String photoPath = getPhotoPath( position );
		if ( photoPath != "" ) {
			Uri photoUri = Uri.parse( photoPath );
			if ( photoUri != null ) {
				String photoFileName = photoUri.getLastPathSegment();
				// A file name with no dot gets ".jpg".
				String extension = photoFileName.lastIndexOf( "." ) >= 0 ? photoFileName.substring( photoFileName.lastIndexOf( "." )) : ".jpg";
				String fileName = photoFileName;
				if ( forWallpaper ) {
					if ( photoFileName != null && !"".equals( photoFileName )) {
						extension = photoFileName.lastIndexOf( "." ) >= 0 ? photoFileName.substring( photoFileName.lastIndexOf( "." )) : ".jpg";
					} else
						extension = ".jpg";
					fileName = "wallpaper";
				} else if ( photoFileName == null || "".equals( photoFileName )) {
					extension = ".jpg";
					fileName = "image";
				}
				File directory;
				// From Froyo on, the public Pictures directory comes from the platform; older
				// builds assemble the same path by hand.
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO )
					directory = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ), File.separator + "Makeup Pictures" );
				else
					directory = new File( Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Makeup Pictures" );
				if ( !directory.exists() )
					directory.mkdirs();
				String directoryPath = directory.getAbsolutePath();
				if ( directoryPath != null )
					directoryPath = uniqueFileUri( directoryPath, fileName, extension );
				Uri result = null;
				if ( directoryPath != null )
					result = Uri.parse( directoryPath );
				File file = null;
				if ( result != null )
					file = new File( result.getPath() );
				if ( file != null )
					try {
						// Copy failures are printed and swallowed, and the URI is still returned.
						// Callers such as setAsWallpaper therefore check file.exists() before
						// using it.
						copyAsset( getResources().getAssets().openFd( photoPath ), file );
						// Asks the media scanner to index the new file so gallery apps can see it.
						sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result ));
					} catch ( IOException e ) {
						e.printStackTrace();
					}
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the gallery folder prefix plus the name at this position, or an empty string when
	 * that entry is blank.
	 */
	private String getPhotoPath( int position ) {
		String photoPath = "Gallery80674/gallery_568683_182190_80674/";
		String[] photoNames = getResources().getStringArray( R.array.Gallery80674_photo_files );
		if ( !"".equals( photoNames[ position ] ))
			photoPath += photoNames[ position ];
		else
			photoPath = "";
		return photoPath;
	}

	private static String uniqueFileUri( String basePath, String baseFilename, String extension ) {
		String filename = baseFilename + extension;
		File file = new File( basePath, filename );
		int i = 0;
		while ( file.exists() ) {
			i += 1;
			filename = baseFilename + i + extension;
			file = new File( basePath, filename );
		}
		return "file://" + basePath + File.separator + filename;
	}

	/**
	 * Streams the asset in 8 KB chunks and closes both streams in finally. Any IOException is
	 * printed and then rethrown to the caller.
	 */
	private static void copyAsset( AssetFileDescriptor sourceFileDescriptor, File destinationFile ) throws IOException {
		final int BUFFER_SIZE = 1024 * 8;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			byte[] buf = new byte[BUFFER_SIZE];
			int len;
			in = new BufferedInputStream( sourceFileDescriptor.createInputStream() );
			out = new BufferedOutputStream( new FileOutputStream( destinationFile ) );
			while (( len = in.read( buf )) != -1 )
				out.write( buf, 0, len );
		} catch ( IOException e ) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if ( in != null )
					in.close();
				if ( out != null )
					out.close();
			} catch ( IOException e ) {
				e.printStackTrace();
				throw e;
			}
		}
	}


	private void setAsWallpaper( int position ) {
		if ( wallpaperEnabled ) {
			// The direct WallpaperManager path runs only before Gingerbread and when
			// WallpaperHelper.useChooser() is false. Every other case exports the file and offers
			// a chooser.
			if (( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ) && !WallpaperHelper.useChooser() ) {
				String photoPath = getPhotoPath( position );
				if ( photoPath != "" )
					try {
						// Set before setStream so the wallpaper-changed broadcast that follows
						// finds it true.
						wallpaperPending = true;
						try ( InputStream wallpaperStream = getResources().getAssets().open( photoPath )) {
							WallpaperManager wallpaperManager = WallpaperManager.getInstance( this );
							wallpaperManager.setStream( wallpaperStream );
						}
						getActivityTitleForAnalytics();
					} catch ( IOException e ) {
						wallpaperPending = false;
						Toast.makeText( this, R.string.failed_to_set_wallpaper,
										Toast.LENGTH_LONG ).show();
					}
			} else if ( wallpaperEnabled ) {
				String photoPath = getPhotoPath( position );
				if ( photoPath != "" ) {
					Intent intent = null;
					int imageId;
					Uri contentUri = null;
					// wallpaperEnabled is true on this path, so the export is named wallpaper,
					// with a numeric suffix when needed.
					Uri result = exportImageUri( position, wallpaperEnabled );
					File file = new File( result.getPath() );
					String absolutePath = file.getAbsolutePath();

					// First, check whether the media store already knows this image.
					Cursor cursor = getContentResolver().query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.MediaColumns._ID }, MediaStore.MediaColumns.DATA + "=? ", new String[] { absolutePath }, null );
					// A row whose DATA column equals the exported absolute path is reused; its _ID
					// is appended to the external images URI.
					if ( cursor != null && cursor.moveToFirst() ) {
						int idColumn = cursor.getColumnIndex( MediaStore.MediaColumns._ID );
						imageId = cursor.getInt( idColumn );
						Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						contentUri = Uri.withAppendedPath( baseUri, String.valueOf( imageId ));
					}

					// If we haven't found it yet, check to see if the file exists. If it does,
					// add it to media store
					else if ( file.exists() ) {
						ContentValues values = new ContentValues();
						values.put( MediaStore.Images.Media.DATA, absolutePath );
						// The row is inserted only if the copy actually produced the file.
						// Otherwise contentUri stays null and no chooser is shown.
						contentUri = getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
					}
					// The cursor is closed whether the lookup hit or missed.
					if ( cursor != null )
						cursor.close();

					// If we found a file to set as a wallpaper, offer the "set as" chooser.
					if ( contentUri != null ) {
						intent = new Intent( Intent.ACTION_ATTACH_DATA );
						intent.setDataAndType( contentUri, "image/*" );
						intent.putExtra( "mimeType", "image/*" );
						// Lets whichever app the user picks read and write the MediaStore item.
						intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
						Intent chooser = Intent.createChooser( intent, getString( R.string.set_as_chooser_title ) );
						// Starts the chooser in a new task.
						chooser.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
						getActivityTitleForAnalytics();
						try {
							startActivity( chooser );
						} catch ( ActivityNotFoundException e ) {
							// No app handles the chooser: fall back to setting the wallpaper directly.
							if ( WallpaperHelper.hasFallback() )
								WallpaperHelper.showFallback( this );
							else
								try {
									if ( photoPath != "" )
										try {
											wallpaperPending = true;
											try ( InputStream wallpaperStream = getResources().getAssets().open( photoPath )) {
												WallpaperManager wallpaperManager = WallpaperManager.getInstance( this );
												wallpaperManager.setStream( wallpaperStream );
											}
											getActivityTitleForAnalytics();
										} catch ( IOException e1 ) {
											wallpaperPending = false;
											Toast.makeText( this, R.string.failed_to_set_wallpaper,
															Toast.LENGTH_LONG ).show();
										}
								} catch ( NullPointerException e1 ) {
								}
						}
					}
				}
			}
		}
	}

	/**
	 * Runs on every wallpaper-changed broadcast while registered, but only toasts when a direct
	 * set from this activity has set wallpaperPending.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive( Context context, Intent intent ) {
			if ( wallpaperPending ) {
				Toast.makeText( context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG ).show();
				wallpaperPending = false;
			}
		}

	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString( R.string.Gallery80674_activity_title );
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	public String[] getParentClassNamesArray() {
		// Reads the parent activity class names from a resource array for navigation up.
		return getResources().getStringArray( R.array.activity_000_classes );
	}

	@Override
	protected boolean isParentReachable() {
		return parentHelper.isReachable( this, "material" );
	}

	@Override
	protected boolean isDetailActivity() {
		// This is an index screen, not a detail screen.
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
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
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		return super.onCreateOptionsMenu( menu );

	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		return super.onOptionsItemSelected( item );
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
	public void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver( wallpaperReceiver );

	}

	@Override
	protected void setContentView() {
		// Supplies the layout in which onCreate looks up R.id.recycler and R.id.contentAdLayout.
		setContentView( R.layout.photo_index_main );
	}

}
