/*
 * Shows a grid of photos packaged as app assets and lets the user open one, set it as wallpaper,
 * or share it from a long-press menu. onCreate sizes square thumbnails from the display, builds a
 * RecyclerView with PhotoAdapter and registers a receiver for wallpaper-change broadcasts. A
 * context-menu choice carries the photo's adapter position as its item id. Setting a wallpaper
 * first secures storage-write permission, keeping the position in pendingPosition so
 * onRequestPermissionsResult can resume. setImageAsWallpaper then either streams the asset to
 * WallpaperManager, or copies it to public storage, resolves a MediaStore URI and offers an
 * attach-data chooser.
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
import android.content.res.AssetManager;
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
import java.io.OutputStream;

@SuppressWarnings("deprecation")
public class Gallery80675 extends AndromoActivity {
    
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult, so a grant resumes
     * the wallpaper request that asked for it.
     */
    private static final int REQUEST_WRITE_PERMISSION = 2;
    
    /**
     * Read from settings in onCreate only while it still holds -1.
     */
    int themeIndex = -1;
    
    private int pendingIndex = -1;
    /**
     * Computed once when the activity is constructed; it gates the wallpaper menu entry, its
     * handling in onContextItemSelected, and setImageAsWallpaper itself.
     */
    private boolean canSetWallpaper = !WallpaperSupport.isDisabled();
    private boolean canShare = true;
    /**
     * True only while a direct WallpaperManager set started here is outstanding, so the receiver
     * toasts success for that set and not for later wallpaper changes.
     */
    private boolean wallpaperPending = false;
    /**
     * The same instance must be passed to registerReceiver in onCreate and unregisterReceiver in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();
    
    /**
     * thumbnailSize and columnCount are derived in onCreate; layoutMode 1 picks the spaced grid, 0
     * or any other value a plain list.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutMode = 1;
    
    PhotoAdapter adapter;
    protected RecyclerView recycler;
    protected RecyclerView.LayoutManager layoutManager;
    
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery80675_activity_title);
    }
    
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }
    
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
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
        return false;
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
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (themeIndex == -1) themeIndex = AppSettings.getThemeIndex(this);
        
        setToolbarTitle(R.string.Gallery80675_activity_title);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        if (recycler != null) {
            final Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter display side, so at least three thumbnails fit
            // across. On a 1000x1200 display this gives min(333, 400) = 333.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up when the width doesn't divide evenly: 1000 / 333 is 3,
            // but 3 < 3.003, so it becomes 4.
            if (columnCount < (double) display.getWidth() / (double) thumbnailSize) ++columnCount;
            // Recomputes the size from the final column count so the columns fill the width
            // exactly; the example above ends at 1000 / 4 = 250 pixels.
            thumbnailSize = display.getWidth() / columnCount;
            // Declares that item changes never resize the RecyclerView itself, letting it skip
            // re-measuring.
            recycler.setHasFixedSize(true);
            
            switch (layoutMode) {
                case 0: layoutManager = new LinearLayoutManager(this); break;
                case 1: layoutManager = new GridLayoutManager(this, columnCount); break;
                default: layoutManager = new LinearLayoutManager(this); break;
            }
            
            recycler.setLayoutManager(layoutManager);
            
            adapter = new PhotoAdapter(this);
            // Spacing is added only for the grid, matching the layout manager chosen above.
            if (layoutMode == 1) recycler.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            recycler.setAdapter(adapter);
        }
        // The ad is loaded whether or not the recycler view was found.
        final LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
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
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_PERMISSION:
                // An empty result array arrives when the request is interrupted; a denial does
                // nothing, leaving the stored position unused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // pendingPosition was stored by onContextItemSelected before the permission
                    // request.
                    setImageAsWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    
    /**
     * Static, so one resolver is shared by all instances; isParentReachable uses it.
     */
    private static AndromoActivity.NavigationResolver activityHelper = new AndromoActivity.NavigationResolver();
    
    /**
     * Maps an index into the photo_files array to a path under the gallery asset folder, e.g. an
     * entry "a.jpg" becomes that folder plus "/a.jpg". An empty entry yields "", which every
     * caller treats as no file; an index outside the array throws.
     */
    private String getAssetPath(int index) {
        final Resources resources = getResources();
        final String[] photoFiles = resources.getStringArray(R.array.Gallery80675_photo_files);
        return ("".equals(photoFiles[index]))? "" : "Gallery80675/gallery_568683_182190_80675/" + photoFiles[index];
    }
    
    private final class WallpaperResultReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Ignores wallpaper changes not started by a direct set here, and clears the flag so
            // one set produces one toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    
    /**
     * The group id selects the action (1 wallpaper, 3 share, as added in onCreateContextMenu) and
     * the item id carries the photo's adapter position.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        // An id of -1 means the menu was built when the view had no adapter position, so there is
        // no photo to act on.
        if (itemId == -1) return super.onContextItemSelected(item);
        switch (item.getGroupId()) {
            case 1: // Set as wallpaper
                if (canSetWallpaper) {
                    // Kept in a field because the dialog's listener reads it later, after this
                    // method has returned.
                    requestCode = REQUEST_WRITE_PERMISSION;
                    pendingPosition = itemId;
                    // Three paths: already granted sets the wallpaper at once; a needed rationale
                    // shows a dialog that requests on OK; otherwise it requests directly. Cancel
                    // only dismisses the dialog.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            final String message = getString(R.string.file_save_permission_request);
                            final DialogInterface.OnClickListener clickListener =  new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(final DialogInterface dialog, final int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery80675.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, requestCode);
                                            break;
                                        // not handled
                                        default: break;
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_WRITE_PERMISSION);
                        }
                    } else setImageAsWallpaper(pendingPosition);
                } return true;
            // Group 2 is consumed with no action; the menu built in this class never adds it.
            case 2:
                return true;
            case 3: // Share
                if (canShare) {
                    Intent sendIntent = null;
                    if (canShare) {
                        sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");
                        final String imagePath = getAssetPath(itemId);
                        // An empty path leaves sendIntent null, so no chooser starts.
                        if (imagePath != "") {
                            // The stream URI appends the asset-relative path to a content URI
                            // under the app's provider authority, so the receiving app reads the
                            // image through that provider.
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://brasano.makeup.pictures.app.provider.FileAssetProvider/" + imagePath));
                            sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        } else {
                            sendIntent = null;
                        }
                    }
                    if (sendIntent != null) startActivity(sendIntent);
                } return true;
        }
        return super.onContextItemSelected(item);
    }
    
    int requestCode;
    private int pendingPosition;
    
    /**
     * Streams the asset straight into WallpaperManager on versions before Gingerbread when
     * WallpaperHelper declines the chooser; otherwise it hands an exported copy to an external
     * app.
     */
    private void setImageAsWallpaper(final int position) {
        if (canSetWallpaper == false) return;
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.useChooser())) {
            final String path = getAssetPath(position);
            if (path != "") {
                try {
                    // Set before setStream so the change broadcast it causes finds the flag; reset
                    // on IOException so a later unrelated change isn't reported as success.
                    wallpaperPending = true;
                    try (final InputStream istream = getResources().getAssets().open(path)) {
                        final WallpaperManager manager = WallpaperManager.getInstance(this);
                        manager.setStream(istream);
                    }
                    getActivityTitleForAnalytics();
                } catch (final IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else if (canSetWallpaper) {
            final String path = getAssetPath(position);
            if (path != "") {
                // exportImageUri copies the asset into public Pictures storage and returns a file
                // URI for the copy.
                final Uri uri = exportImageUri(position, canSetWallpaper);
                String actualfilepath = null;
                Uri pendingUri = null;
                final File pendingFile = new File(uri.getPath());
                actualfilepath = pendingFile.getAbsolutePath();
                final ContentResolver resolver = getContentResolver();
                // Looks for a MediaStore row whose DATA column equals the exported file's path; a
                // match is reused by id, otherwise a row is inserted if the file exists. Either
                // way other apps get a content URI rather than a file path.
                final Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { actualfilepath }, null);
                if ((cursor != null) && (cursor.moveToFirst())) {
                    final int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    pendingUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                } else if (pendingFile.exists()) {
                    final ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, actualfilepath);
                    pendingUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null) {
                    cursor.close();
                }
                // If neither lookup nor insert gave a URI, nothing further happens.
                if (pendingUri != null) {
                    final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(pendingUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Grants the chosen app access to the MediaStore URI for this intent.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (final ActivityNotFoundException e) {
                        // Fallback order when no app handles the chooser: WallpaperHelper's
                        // fallback if it has one, otherwise the same direct stream used on old
                        // versions.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                            return;
                        }
                        try
                        {
                            if (path != "")
                            {
                                try {
                                    wallpaperPending = true;
                                    try (final InputStream istream = getResources().getAssets().open(path)) {
                                        final WallpaperManager manager = WallpaperManager.getInstance(this);
                                        manager.setStream(istream);
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (final IOException e2) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (final NullPointerException ignored) { }
                    }
                }
            }
        }
    }
    
    /**
     * Copies an asset to a new, uniquely named file in the public Pictures area and returns its
     * file URI, or null for an empty asset path. For a wallpaper the name becomes "wallpaper" plus
     * the original extension, so "photo.png" becomes "wallpaper.png", or "wallpaper1.png" if that
     * exists. A name without a dot gets ".jpg".
     */
    private Uri exportImageUri(int index, boolean isWallpaper)
    {
        File newfile = null;
        final String assetPath = getAssetPath(index);
        if (assetPath != "")
        {
            final Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null)
            {
                final String filename = assetUri.getLastPathSegment();
                String extension = filename.lastIndexOf(".") >= 0 ? filename.substring(filename.lastIndexOf(".")) : ".jpg";
                String destFilename = filename;
                if (isWallpaper)
                {
                    if ((filename == null) || ("".equals(filename)))
                    {
                        destFilename = "wallpaper";
                        extension = ".jpg";
                    }
                    else
                    {
                        extension = filename.lastIndexOf(".") >= 0 ? filename.substring(filename.lastIndexOf(".")) : ".jpg";
                        destFilename = "wallpaper";
                    }
                }
                else
                {
                    if ((filename == null) || ("".equals(filename)))
                    {
                        destFilename = "image";
                        extension = ".jpg";
                    }
                }
                File parent = null;
                // Older versions lack getExternalStoragePublicDirectory, so the Pictures path is
                // built by hand; both branches point at the same app subfolder under Pictures.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    parent = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Makeup Pictures");
                else
                    parent = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Makeup Pictures");
                if (!parent.exists())
                    parent.mkdirs();
                String newfilepath = null;
                final String parentpath = parent.getAbsolutePath();
                if (parentpath != null)
                    newfilepath = uniqueFilePath(parentpath, destFilename, extension);
                Uri newUri = null;
                if (newfilepath != null)
                {
                    newUri = Uri.parse(newfilepath);
                    if (newUri != null)
                        newfile = new File(newUri.getPath());
                }
                if (newfile != null)
                {
                    try
                    {
                        AssetManager assets = getResources().getAssets();
                        // Opening or copying failures are printed and swallowed, and the URI is
                        // still returned; in setImageAsWallpaper only the MediaStore insert branch
                        // checks that the file exists.
                        AssetFileDescriptor fd = assets.openFd(assetPath);
                        copyAssetToFile(fd, newfile);
                        // Asks the media scanner to index the copy. The scan runs asynchronously,
                        // so the MediaStore query right after may still miss the row, which the
                        // insert branch covers.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                return newUri;
            }
        }
        return null;
    }
    
    /**
     * Copies a packaged resource to the specified file.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File dstFile) throws IOException
    {
        // Copies the asset through buffered streams in 8 KiB chunks until read returns -1. Errors
        // while copying or closing are printed and rethrown, so the caller sees the failure.
        InputStream in = null;
        OutputStream out = null;
        try
        {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));
            int bytesRead;
            while ((bytesRead = in.read(buf)) != -1)
                out.write(buf, 0, bytesRead);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    private static String uniqueFilePath(String path, String baseName, String extension)
    {
        String fileName = baseName + extension;
        File dest = new File(path, fileName);
        int count = 0;
        while (dest.exists())
        {
            count++;
            fileName = baseName + count + extension;
            dest = new File(path, fileName);
        }
        return "file://" + path + File.separator + fileName;
    }
    
    /**
     * Binds one thumbnail per entry of the index-files array; the adapter position is the same
     * index that getAssetPath and the content screen use, so the index and photo arrays must line
     * up by position.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * These initializers run before the constructor body and use the enclosing activity's
         * resources.
         */
        int photoIndexResId = R.array.Gallery80675_photo_index_files;
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(photoIndexResId);
        private Context context;
        private final LayoutInflater inflater;
        
        public PhotoAdapter(final Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            // The bitmapCache declaration below assigns null first, because field initializers run
            // before the constructor body; this assignment comes after them, so the cache stays
            // set.
            this.bitmapCache = BitmapCache.getInstance(context);
        }
        
        @Override
        public PhotoViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v);
        }
        
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final PhotoViewHolder vholder = (PhotoViewHolder) holder;
            if (vholder == null) return;
            if (vholder.thumbnail == null) return;
            // Thumbnails come from the index-files array, not from the photo_files array used for
            // wallpaper and sharing.
            final String assetFile = "Gallery80675/gallery_568683_182190_80675/" + photoFiles[position];
            ImageLoadTask task = new ImageLoadTask(vholder.thumbnail, assetFile);
            // The tag records the asset this view was bound to; it's cleared below when the cache
            // returns a drawable at once.
            vholder.thumbnail.setTag(assetFile);
            BitmapDrawable drawable = bitmapCache.load(assetFile, task);
            // Only a non-null result is shown here; otherwise the view keeps its tag and whatever
            // image it already had.
            if (drawable != null) {
                vholder.thumbnail.setImageDrawable(drawable);
                vholder.thumbnail.setTag(null);
            }
        }
        
        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }
        
        private BitmapCache bitmapCache = null;
        
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            
            public PhotoViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its two actions is
                // enabled.
                if (canSetWallpaper || canShare) view.setOnCreateContextMenuListener(this);
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                // Makes each thumbnail the square size computed in onCreate.
                if (thumbnail != null) thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
            }
            
            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the item id, and groups 1 and 3 are the ids
                // onContextItemSelected switches on.
                final int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                if (canShare) menu.add(3, index, 0, R.string.photo_context_menu_share);
            }
            @Override
            public final void onClick (final View view) {
                // The position is passed as "index_position" to the content activity, looked up by
                // name; if that class can't be loaded, the click does nothing.
                final int position = getAdapterPosition();
                try {
                    final Class<?> contentClass = Class.forName("brasano.makeup.pictures.app.Gallery80675_Content");
                    final Intent intent = new Intent(Gallery80675.this, contentClass);
                    // CLEAR_TOP removes any activities above an existing instance of the content
                    // screen in the task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    Navigator.navigate(Gallery80675.this, intent);
                } catch (final ClassNotFoundException ignore) { }
            }
        }
        
    }
    
}
