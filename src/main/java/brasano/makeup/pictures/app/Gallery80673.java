/*
 * Shows the bundled asset photos as a grid of square thumbnails, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate works out
 * the thumbnail size and column count from the screen before building the adapter, because each
 * view holder reads thumbnailSize when it is created. A wallpaper choice stores the item position
 * in pendingItemId and may ask for storage permission first; the permission result then calls
 * setAsWallpaper with that position. setAsWallpaper either streams the asset straight to
 * WallpaperManager, or exports it to the public Pictures folder, gets a MediaStore URI for it and
 * opens a "set as" chooser. The wallpaperPending flag is shared with the broadcast receiver, so
 * the success toast appears only for changes this activity started.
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

public class Gallery80673 extends AndromoActivity {
	
	/**
	 * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// The flag is cleared after the toast, so wallpaper changes made elsewhere later show
			// no message.
			if(wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				
				wallpaperPending=false;
			}
		}
		
	}

	public final class PhotoGridAdapter extends RecyclerView.Adapter {

		private Context context=null;

		private final LayoutInflater inflater;
		
		/**
		 * fileNames comes from the thumbnail array, while getAssetPath reads a different string
		 * array. Both are indexed by the same adapter position, so the two arrays must stay in the
		 * same order and have the same length.
		 */
		String[] fileNames=null;
		int photoArrayId=R.array.Gallery80673_photo_index_files;
		/**
		 * Field initializers run before the constructor body, so resources is already set when the
		 * constructor reads fileNames from it.
		 */
		Resources resources=getResources();
		
		private BitmapCache imageCache=null;

		public PhotoGridAdapter(Context context) {
			this.context=context;
			
			inflater = LayoutInflater.from(context);
			
			fileNames=resources.getStringArray(photoArrayId);
			
			imageCache=BitmapCache.getInstance(context);
		}

		@Override
	    public final int getItemCount() {
	        return fileNames.length;
	    }

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int position)
		{
			ThumbnailViewHolder itemViewHolder=(ThumbnailViewHolder)itemHolder;
			
			if(itemViewHolder!=null && itemViewHolder.thumbnail!=null)
			{
				// The path is relative to the APK assets folder and also serves as the cache key.
				String thumbnailAssetPath="Gallery80673/gallery_568683_182190_80673/" + fileNames[position];
						
					ImageLoadTask loadTask=new ImageLoadTask(itemViewHolder.thumbnail, thumbnailAssetPath);
					// The view's tag holds the path that was asked for. On a cache hit the
					// drawable is shown at once and the tag is cleared to null. On a miss the tag
					// stays and the view is handed to loadTask.
					itemViewHolder.thumbnail.setTag(thumbnailAssetPath);
				
					BitmapDrawable drawable=imageCache.load(thumbnailAssetPath, loadTask);
					
					if(drawable!=null)
					{
						itemViewHolder.thumbnail.setImageDrawable(drawable);
						itemViewHolder.thumbnail.setTag(null);
					}
			}
			
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		     // Inflating with the parent but attachToRoot false gives the view the parent's layout
		     // params and leaves attaching to RecyclerView.
		     View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
		     return new ThumbnailViewHolder(itemView);
		}

		public final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
		
			ImageView thumbnail=null;
			
			public ThumbnailViewHolder(View v)
			{
				super(v);
				
				v.setOnClickListener(this);
				
				// The context menu listener is only attached when at least one menu entry will be
				// added.
				if(wallpaperEnabled || shareEnabled)
					v.setOnCreateContextMenuListener(this);
				
				thumbnail=(ImageView)v.findViewById(R.id.thumbnail);
				if(thumbnail!=null)
				{
					// Every thumbnail is forced to a square of thumbnailSize pixels, which
					// onCreate computes before it creates the adapter.
					LinearLayout.LayoutParams thumbnailLayoutParams=new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(thumbnailLayoutParams);
				}
			}

			@Override
			public final void onClick(View v) {
				// getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
				// removed, and that value is passed on unchanged.
				int position=getAdapterPosition();
				
				Class<?> contentClass=null;
				try
				{
					// The detail class is looked up by name. If it does not exist, contentClass
					// stays null and the tap does nothing.
					contentClass=Class.forName("brasano.makeup.pictures.app.Gallery80673_Content");
				}
				catch(ClassNotFoundException ex)
				{
					contentClass=null;
				}
				
				if(contentClass!=null)
				{
				Intent intent=new Intent(Gallery80673.this, contentClass);
				
				// CLEAR_TOP brings an existing instance of the detail screen forward instead of
				// stacking a second copy on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				intent.putExtra("index_position", position);

				Navigator.navigate(Gallery80673.this, intent);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				// Each menu item stores the adapter position as its item id and the action as its
				// group id. onContextItemSelected reads both back.
				int position=getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if(wallpaperEnabled)
				menu.add(MENU_GROUP_WALLPAPER, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
				
				if(shareEnabled)
					menu.add(MENU_GROUP_SHARE, position, Menu.NONE, R.string.photo_context_menu_share);
			}
		}
	}
	
	/**
	 * Copies the asset at position into a "Makeup Pictures" folder under the public Pictures
	 * directory and returns the target file URI. It returns null when the asset path is empty. For
	 * a wallpaper the file is renamed but keeps its extension, so "x/pic.png" becomes
	 * "wallpaper.png", or "wallpaper1.png" if that name is taken. Otherwise the original file name
	 * is kept.
	 */
	private Uri exportPhotoUri(int position, boolean forWallpaper)
	{
		String assetPath=getAssetPath(position);
		if(assetPath!="")
		{
		
			Uri wallpaperURI=null;
			
			// The relative asset path is parsed as a URI only to pull out its last segment, which
			// is the file name.
			Uri uri=Uri.parse(assetPath);
			if(uri!=null)
			{
				
				String resourceName=uri.getLastPathSegment();
				// Runs before the null and empty checks below: a name with no dot gets ".jpg", and
				// a null name throws here.
				String extension=resourceName.lastIndexOf(".")>=0 ? resourceName.substring(resourceName.lastIndexOf(".")) : ".jpg";
				
				if(forWallpaper)
				{
					if(resourceName!=null && !"".equals(resourceName) )
					{
						extension=resourceName.lastIndexOf(".")>=0 ? resourceName.substring(resourceName.lastIndexOf(".")) : ".jpg";
						resourceName="wallpaper";
					}
					else
					{
						resourceName="wallpaper";
						extension=".jpg";
					}
				}
				else if(resourceName==null || "".equals(resourceName))
				{
					resourceName="image";
					extension=".jpg";
				}
				
				
				File outputFolder=null;
				
		    	// getExternalStoragePublicDirectory is only available from FROYO on, so older
		    	// devices build the same path by hand.
		    	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO)
		    	{
		    		outputFolder=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Makeup Pictures");
		    	}
		    	else
		    	{
		    		outputFolder=new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Makeup Pictures");
		    	}
		    	
		    	if(!outputFolder.exists())
		    	{
		    		// mkdirs also creates any missing parent folders.
		    		outputFolder.mkdirs();
		    	}
		    	
		    	String outputFolderPath=outputFolder.getAbsolutePath();
		    	
		    	if(outputFolderPath!=null)
		    	{
		    		String outputFileUri=uniqueFileUri(outputFolderPath, resourceName, extension);
		    		if(outputFileUri!=null)
		    		{
		    			Uri outputUri=Uri.parse(outputFileUri);
		    			File outputFile=null;
		    			if(outputUri!=null)
		    			outputFile=new File(outputUri.getPath());
		    			
		    			// the target uri is returned even if copying fails
		    			wallpaperURI=outputUri;
		    			
		    			if(outputFile!=null)
		    			{
		    			try {
									// openFd only works on assets stored uncompressed. Otherwise
									// it throws, the catch prints the error, and the URI is still
									// returned.
									copyAsset(getResources().getAssets().openFd(assetPath), outputFile);
									// The media scanner broadcast registers the new file so
									// gallery apps can find it.
									sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
								} catch (IOException e) {
									e.printStackTrace();
								}
		    			
		    			}
		    		}
		    	}
			}
			return wallpaperURI;
		}
		return null;
	}
	
	/**
	 * Builds the asset path as the folder prefix plus the array entry at position, or returns ""
	 * when that entry is empty. A position past the end of the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getAssetPath(int position)
	{
	
		String assetPath="Gallery80673/gallery_568683_182190_80673/";
		
		String[] fileNames=getResources().getStringArray(R.array.Gallery80673_photo_files);
		
	if(!"".equals(fileNames[position]))
	{
		assetPath+= fileNames[position];
	}
	else
	{
		assetPath="";
	}
	
	return assetPath;
		
	}
	
	// appends a counter to the name until no file with that name exists
	private static String uniqueFileUri(String outputFolderPath, String resourceName,
			String extension) {
		// For example, if "wallpaper.jpg" exists the loop tries "wallpaper1.jpg", then
		// "wallpaper2.jpg", and so on. It stops at the first name that is free.
		String fileName=resourceName + extension;
		
		int counter=0;
		
		File outputFile=new File(outputFolderPath, fileName);
		while(outputFile.exists())
		{
			counter++;
			fileName=resourceName + counter + extension;
			outputFile=new File(outputFolderPath, fileName);
		}
		return "file://" + outputFolderPath + File.separator + fileName;
	}
	
	/**
	 * Copies the asset into output through an 8 KB buffer and rethrows any IOException after
	 * printing it.
	 */
	private static void copyAsset(AssetFileDescriptor input, File output) throws IOException
	{
		byte[] buf=new byte[8192];

		BufferedInputStream bis=null;
		BufferedOutputStream bos=null;
		
		try
		{
			bis=new BufferedInputStream(input.createInputStream());
			bos=new BufferedOutputStream(new FileOutputStream(output));
	
			int n;
		
				// read returns -1 at end of stream and otherwise the number of bytes read. Only
				// those n bytes are written, so a short last read does not add stale buffer data.
				while((n=bis.read(buf))!=-1)
					bos.write(buf, 0, n);
		}
		catch(IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
		try
		{
			if(bis!=null)
				bis.close();
			// Closing bos flushes the last buffered bytes to the file. Without it the end of the
			// image could be lost.
			if(bos!=null)
				bos.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		}
	}
	
	/**
	 * Uses one of two paths. Before GINGERBREAD, unless WallpaperHelper asks for a chooser, the
	 * asset is streamed straight to WallpaperManager. Otherwise the photo is exported, given a
	 * MediaStore URI and sent to a "set as" chooser.
	 */
	private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
			
	    	if(Build.VERSION.SDK_INT<Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser())
	    		{
	    		String assetPath=getAssetPath(position);
	    		if(assetPath!="")
	    		{
	    			try {
	    				// The flag is set before setStream so the ACTION_WALLPAPER_CHANGED
	    				// broadcast that follows shows the success toast.
	    				wallpaperPending=true;
	    				try (InputStream input=getResources().getAssets().open(assetPath)) {
									WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
									wallpaperManager.setStream(input);
	    				}
	    					
	    					this.getActivityTitleForAnalytics();
							} catch (IOException e) {
								wallpaperPending=false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
	    		}
	    		}
			else 
	    		if(wallpaperEnabled) {
					String assetPath=getAssetPath(position);
					if(assetPath!="")
					{
						// wallpaperEnabled is always true inside this branch, so the export takes
						// the wallpaper naming path.
						Uri fileUri=exportPhotoUri(position, wallpaperEnabled);

						Uri contentUri=null;

						File imageFile=new File(fileUri.getPath());
						String absoluteImagePath=imageFile.getAbsolutePath();
	    			
	    			
	    			ContentResolver resolver=getContentResolver();
	    			
	    			// Looks up an existing MediaStore row whose DATA column equals the exported
	    			// file's absolute path.
	    			Cursor cursor=resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA+"=? ", new String[] {absoluteImagePath}, null);
	    			if(cursor != null && cursor.moveToFirst())
	    			{
						int imageID=cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
						// Builds the content URI by appending the row id to the images collection
						// URI.
						contentUri=Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageID));
	    			}
	    			else
	    			{
							// A row is inserted only if the copy produced a file. A failed copy
							// leaves contentUri null, and no chooser is shown.
							if(imageFile.exists())
							{
								ContentValues contentValues=new ContentValues();
								contentValues.put(MediaStore.Images.Media.DATA, absoluteImagePath);
								contentUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
							}
	    			}
					if(cursor!=null)
					{
						cursor.close();
					}
					if (contentUri != null) {
		    			
		    			// ATTACH_DATA asks apps that accept the image, such as wallpaper pickers,
		    			// to use it. The extra "mimeType" repeats the type for receivers that read
		    			// it.
		    			Intent intent=new Intent(Intent.ACTION_ATTACH_DATA);
		    			intent.setDataAndType(contentUri, "image/*");
		    			intent.putExtra("mimeType", "image/*");
	    			
	    		        // The grant flags let the chosen app open the content URI without its own
	    		        // storage permission.
	    		        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	    		        
	    		        intent=Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
	    		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    			
	    				this.getActivityTitleForAnalytics();
	    			
	    				try
	    				{
	    					// If no app handles ATTACH_DATA, WallpaperHelper's fallback is shown
	    					// when it has one. Otherwise the asset is streamed straight to
	    					// WallpaperManager, as in the pre-GINGERBREAD path.
	    					this.startActivity(intent);
	    				}
	    				catch(ActivityNotFoundException e)
	    				{
	    					if(WallpaperHelper.hasFallback())
	    					{
	    						WallpaperHelper.showFallback(this);
	    					}
	    					else
	    					{
	    						try {
	    				if(assetPath!="")
	    				{
	    					try {
	    						wallpaperPending=true;
	    						try (InputStream input=getResources().getAssets().open(assetPath)) {
	    							WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
	    							wallpaperManager.setStream(input);
	    						}
	    							
	    							this.getActivityTitleForAnalytics();
	    					} catch (IOException e2) {
								wallpaperPending=false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
	    				}
							}
							catch(NullPointerException e2)
							{
								
							}
	    					}
	    				}
	    			}
				}
				}
			}			
	}
	
	@Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery80673_activity_title);
    }
	
	/**
	 * Group ids 1 and 3 mark the wallpaper and share menu entries. Value 2 is the permission
	 * request code, and group 2 in onContextItemSelected does nothing.
	 */
	final static int MENU_GROUP_WALLPAPER=1;
	final static int MENU_GROUP_SHARE=3;
	final static int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE=2;
	
	private final BroadcastReceiver wallpaperReceiver=new WallpaperChangeReceiver();
	
	private int thumbnailSize=0;

	private int columnCount=0;

	// 0 = list, 1 = grid
	private int layoutStyle = 1;

	Gallery80673.PhotoGridAdapter photoAdapter;
	
	/**
	 * Set before a permission prompt. The rationale dialog's listener reads it when OK is pressed.
	 */
	int permissionRequestCode;
	
	/**
	 * The adapter position waiting for a permission answer, used again in
	 * onRequestPermissionsResult.
	 */
	private int pendingItemId;
	
	private int selectedIndex=-1;
	
	private boolean wallpaperPending=false;

	int themeIndex=-1;
	
	protected RecyclerView recyclerView;

	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Evaluated once per instance, when the activity object is created.
	 */
	private boolean wallpaperEnabled=!WallpaperSupport.isDisabled();

	
	private boolean shareEnabled=true;

	private static NavigationResolver navigationHelper=new NavigationResolver();

    @Override
    protected void onPause() {
    	
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter filter=new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
	    
	    // themeIndex starts at -1, so the theme is read from AppSettings on the first onCreate.
	    if(themeIndex==-1)
	    	themeIndex=AppSettings.getThemeIndex(this);

		this.setToolbarTitle(R.string.Gallery80673_activity_title);
		
		recyclerView=(RecyclerView)findViewById(R.id.recycler);
		if(recyclerView!=null)
		{
	 	   Display display = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	 	   int screenWidth=display.getWidth();
	 	   int screenHeight=display.getHeight();

	 	   // fit at least three thumbnails across, then stretch them to fill the width
	 	   thumbnailSize=Math.min(screenWidth/3, screenHeight/3);
	 	   // Example with a 1080x1920 screen: size = min(360, 640) = 360, and 1080/360 = 3 columns
	 	   // exactly, so the size stays 360. With 1920x1080: size = 360 and 1920/360 = 5, but 5 <
	 	   // 5.33, so there are 6 columns and the size becomes 1920/6 = 320.
	 	   columnCount=screenWidth/thumbnailSize;
	 	   if(columnCount<((double)screenWidth/thumbnailSize))
	 		   columnCount++;
	 	   thumbnailSize=screenWidth/columnCount;
	 		   
			recyclerView.setHasFixedSize(true);
			
		    // layoutStyle is 1, so a grid with columnCount columns is used. Any other value falls
		    // back to a vertical list.
		    switch(layoutStyle)
			{
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, columnCount);
		        break;
			default:
				layoutManager = new LinearLayoutManager(this);
			}
						    
			recyclerView.setLayoutManager(layoutManager);
			
			photoAdapter=new PhotoGridAdapter(this);

	        if (layoutStyle == 1)
	        {
	        	// Spacing is only added between cells in grid mode.
	        	recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
	        }
			
	        recyclerView.setAdapter(photoAdapter);
		}
		
		
		LinearLayout contentAdLayout=(LinearLayout)findViewById(R.id.contentAdLayout);

		AdLoader.loadAd(this, contentAdLayout);

	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
        return super.onOptionsItemSelected(item);
    }
    
	@Override
    public boolean onContextItemSelected(MenuItem item)
    {
    	boolean result=true;
    	
    	// The item id is the adapter position stored by onCreateContextMenu, not a menu resource
    	// id.
    	int position=item.getItemId();

    	if(position!=-1)
    	{
        	switch(item.getGroupId())
        	{
	        	case MENU_GROUP_WALLPAPER:
	        		if (wallpaperEnabled) {
	        			permissionRequestCode = REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE;
	        	    	pendingItemId = position;
	        	    	
	        	    	// If permission is already granted, the wallpaper is set at once.
	        	    	// Otherwise the switch breaks out here, and setAsWallpaper runs later from
	        	    	// onRequestPermissionsResult.
	        	    	if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED)
	        	    	{
	        	    		// When a rationale is due, permission is requested only after OK in
	        	    		// the dialog. Cancel drops the request, and nothing more happens.
	        	    		if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
	        	    		{
	        	    			String message=getString(R.string.file_save_permission_request);
	        	    			DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
	        	    				@Override
	        	    				public final void onClick(DialogInterface dialog, int which) {
	        	    					switch(which)
	        	    					{
	        	    						case DialogInterface.BUTTON_POSITIVE:
	        	    							ActivityCompat.requestPermissions(Gallery80673.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
	        	    							break;
	        	    						default:
	        	    							break;
	        	    					}
	        	    				}
	        	    			};
	        	    			new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
	        	    			break;
	        	    		}
	        	    		ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE);
	        	    		break;
	        	    	}
	        	    	setAsWallpaper(pendingItemId);
	        		}
	        		break;
	        	case 2:
	        		break;
	        	case MENU_GROUP_SHARE:
	        		if(shareEnabled) {
	        			
	        			Intent shareIntent = null;
	        			if(shareEnabled)
	        			{
	       		        	shareIntent=new Intent(android.content.Intent.ACTION_SEND);
	       		         	// The type is always image/jpeg, whatever the asset's extension.
	       		         	shareIntent.setType("image/jpeg");
	       		         
	        			
	       		         	String assetPath=getAssetPath(position);
	       		         	if(assetPath != "")
	       		         	{
	       		         		// The shared stream is a content URI of the app's asset provider
	       		         		// with the relative asset path appended, so no file is copied for
	       		         		// sharing.
	       		         		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://brasano.makeup.pictures.app.provider.FileAssetProvider/" + assetPath));
	       		        	
	       		         		shareIntent=Intent.createChooser(shareIntent, this.getString(R.string.share_using));
	       		         	}
	       		         	else
	       		         	{
	       		         		// With a null intent, nothing is started when the position has no
	       		         		// asset entry.
	       		         		shareIntent=null;
	       		         	}
	        			}	 		        
    
	        			if(shareIntent!=null)
	        				this.startActivity(shareIntent);
	        		}
	        		break;
	        	default:
	        		result = super.onContextItemSelected(item);
	        		break;
        	}
    	}
    	else
    	{
    		// A position of -1 is handed to the superclass instead of being treated as an item.
    		result = super.onContextItemSelected(item);
    	}
    	
		return result;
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
    protected boolean isToolbarEnabled() {
        return true;
    }
	
	@Override
	protected boolean isParentReachable() {
	    	
		    return navigationHelper.isReachable(this, "material");
	    }

	@Override
	protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }
	
	@Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }
	
    @Override
    public void onBackPressed() {
        super.onBackPressed();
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

        // Matches the registration in onCreate. The receiver stays registered across pause and
        // stop until the activity is destroyed.
        unregisterReceiver(wallpaperReceiver);
    }    
    
    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults)
    {
		switch(requestCode)
		{
			case REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE:
			{
				// grantResults is empty when the permission dialog is cancelled, so the length
				// check comes before reading the first entry. Both request paths use this code, so
				// both end here.
				if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED)
				{
					setAsWallpaper(pendingItemId);
				}
			}
			break;
			default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
    }
}
