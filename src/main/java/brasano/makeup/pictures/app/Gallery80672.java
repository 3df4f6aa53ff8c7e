/*
 * Shows the photos bundled as app assets in a RecyclerView of square thumbnails, sized from the
 * screen in onCreate. Tapping a thumbnail opens a full-photo screen, and a long press offers a
 * context menu to set the photo as wallpaper or share it. A wallpaper request first checks for
 * external-storage write permission. If it must ask, the position is kept in pendingItemId so
 * onRequestPermissionsResult can finish the job. applyWallpaper copies the asset to the public
 * Pictures folder, finds or creates its MediaStore row and offers a "set as" chooser, or else
 * writes the wallpaper directly. The wallpaperSetting flag is shared with WallpaperChangeReceiver
 * so that only those direct writes raise a success toast.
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

/**
 * Long-press actions are MenuItems whose group id picks the action and whose item id is the
 * photo's adapter position.
 */
public class Gallery80672 extends AndromoActivity {
    // Context menu groups:
    // +---+--------------------+
    // | 1 | wallpaper          |
    // | 3 | share              |
    // +---+--------------------+

    private static NavigationResolver parentChecker = new NavigationResolver();
    /**
     * Chosen in onCreate from layoutMode: a grid with columnCount columns, or a vertical list.
     */
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;
    /**
     * Set to 2 before asking for storage permission; onRequestPermissionsResult only acts on that
     * same value.
     */
    int permissionRequestCode;
    protected RecyclerView recyclerView;
    /**
     * -1 means not read yet; onCreate fills it once from AppSettings.
     */
    int themeIndex = -1;
    /**
     * Position of the photo waiting on a permission answer, kept across the asynchronous request
     * so the result callback applies the same photo.
     */
    private int pendingItemId;
    private int selectedIndex = -1;
    /**
     * Wallpaper actions are enabled unless WallpaperSupport reports them disabled.
     */
    private boolean wallpaperEnabled = (!WallpaperSupport.isDisabled());
    /**
     * Gates both the share entry in the context menu and getShareIntent.
     */
    private boolean shareEnabled = true;
    /**
     * True only while a direct WallpaperManager write is in flight. It is cleared on IOException,
     * or by the receiver once the wallpaper-changed broadcast arrives.
     */
    private boolean wallpaperSetting = false;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Side of each square thumbnail in pixels, 0 until onCreate computes it; PhotoHolder reads it,
     * so holders must be created after that.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutMode = 1; //0=vertical, 1=grid

    private Uri copyAssetToPictures(int index, boolean isWallpaper) {
        // get asset path
        String assetPath = getAssetPath(index);
        if (assetPath == "") {
            return null;
        }

        // source file/asset URI
        Uri assetURI = Uri.parse(assetPath);
        if (assetURI == null) {
            return null;
        }

        // base name of asset
        String baseName = assetURI.getLastPathSegment();

        // extension of asset
        String ext = baseName.lastIndexOf(".") >= 0 ? baseName.substring(baseName.lastIndexOf(".")) : ".jpg";
        // Wallpaper copies share one base name, so repeated sets produce wallpaper, wallpaper1,
        // wallpaper2 and so on rather than reusing asset names.
        if (isWallpaper) {
            if (baseName != null && !"".equals(baseName)) {
                ext = baseName.lastIndexOf(".") >= 0 ? baseName.substring(baseName.lastIndexOf(".")) : ".jpg";
                baseName = "wallpaper";
            } else {
                // default name & extension if cannot determine from asset
                baseName = "wallpaper";
                ext = ".jpg";
            }
        } else if (baseName == null || "".equals(baseName)) {
            // default name & extension if cannot determine from asset
            baseName = "image";
            ext = ".jpg";
        }

        // get pictures directory
        File destDir = null;
        // getExternalStoragePublicDirectory exists from API 8 on; older builds assemble the same
        // Pictures/<app folder> path by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Makeup Pictures");
        } else {
            destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Makeup Pictures");
        }

        // make pictures directory if it doesn't exist
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        // final destination file
        String destFileURI = destDir.getAbsolutePath();
        if (destFileURI != null) {
            destFileURI = uniqueFileUri(destFileURI, baseName, ext);
        }

        // copy from asset to pictures directory
        Uri destURI = null;
        File destFile = null;
        if (destFileURI != null) {
            destURI = Uri.parse(destFileURI);
            if (destURI != null) {
                destFile = new File(destURI.getPath());
            }
        }

        if (destFile != null) {
            try {
                copyAsset(getResources().getAssets().openFd(assetPath), destFile);
                // Scanning registers the copy with MediaStore, which applyWallpaper then queries
                // by file path.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destURI));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return destURI;
    }

    /**
     * Maps a position to an asset path through the photo_files array; an empty entry yields "",
     * which every caller treats as no photo. Thumbnails come from the photo_index_files array at
     * the same position, so the two arrays must list photos in the same order. An out-of-range
     * index throws ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int index) {
        String[] files = getResources().getStringArray(brasano.makeup.pictures.app.R.array.Gallery80672_photo_files);
        return !"".equals(files[index]) ? "Gallery80672/gallery_568683_182190_80672/" + files[index] : "";
    }

    private static String uniqueFileUri(String directory, String name, String ext) {
        String fileName = name + ext;
        File file = new File(directory, fileName);
        int counter = 0;
        while (file.exists()) {
            fileName = name + ++counter + ext;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Streams the descriptor's bytes into dstFile in 8 KB chunks, overwriting any existing
     * content. Errors are printed and rethrown, and both streams are closed in finally.
     */
    private static void copyAsset(AssetFileDescriptor afd, File dstFile)
            throws IOException {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            byte[] buffer = new byte[8192];
            int read;
            bis = new BufferedInputStream(afd.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(dstFile));
            while ((read = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Does nothing when wallpapers are disabled or the entry has no asset. On API 9+ or when
     * WallpaperHelper.useChooser() is true, it copies the photo to external storage, so the caller
     * must already hold write permission. It then hands a MediaStore content URI to an
     * ACTION_ATTACH_DATA chooser. Otherwise it streams the asset straight into WallpaperManager.
     */
    private void applyWallpaper(int selectedIndex) {
        if (wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.useChooser()) {
                if (wallpaperEnabled) {
                    String assetPath = getAssetPath(selectedIndex);
                    if (assetPath != "") {
                        Uri photoUri = copyAssetToPictures(selectedIndex, wallpaperEnabled);
                        Uri targetUri = null;
                        File photoFile = new File(photoUri.getPath());
                        String photoAbsolutePath = photoFile.getAbsolutePath();
                        Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        // Looks for the MediaStore row whose DATA column equals the copy's
                        // absolute path; a row with _ID 42 gives EXTERNAL_CONTENT_URI/42.
                        Cursor cursor = getContentResolver().query(externalContentUri, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{photoAbsolutePath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            targetUri = Uri.withAppendedPath(externalContentUri, String.valueOf(id));
                        } else if (photoFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, photoAbsolutePath);
                            targetUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (targetUri != null) {
                            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            wallpaperIntent.setDataAndType(targetUri, "image/*");
                            wallpaperIntent.putExtra("mimeType", "image/*");
                            // Grant flags let whichever app is picked open the content URI.
                            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // No activity could be started for the chooser.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        if (assetPath != "") {
                                            try {
                                                // Set before the write so the wallpaper-changed
                                                // broadcast is recognised as ours; reset on failure
                                                // so no success toast follows an error.
                                                wallpaperSetting = true;
                                                // try-with-resources closes the asset stream once
                                                // setStream has consumed it.
                                                try (InputStream is = this.getResources().getAssets().open(assetPath)) {
                                                    WallpaperManager wm = WallpaperManager.getInstance(this);
                                                    wm.setStream(is);
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e2) {
                                                wallpaperSetting = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                        // ignore
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Pre-API-9 route without a chooser: no copy, no MediaStore lookup, just a direct
                // write from the asset.
                String assetPath = getAssetPath(selectedIndex);
                if (assetPath != "") {
                    try {
                        wallpaperSetting = true;
                        try (InputStream is = this.getResources().getAssets().open(assetPath)) {
                            WallpaperManager wm = WallpaperManager.getInstance(this);
                            wm.setStream(is);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetting = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Wraps ACTION_SEND in a chooser whose EXTRA_STREAM is a content URI made from the app's
     * provider authority plus the asset path. Returns null when sharing is off or the entry is
     * empty. The type is always image/jpeg, whatever the asset's extension.
     */
    private Intent getShareIntent(int index) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String assetPath = getAssetPath(index);
            if (assetPath != "") {
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("content://brasano.makeup.pictures.app.provider.FileAssetProvider/" + assetPath));
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery80672_activity_title);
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
        // Names of the screens that count as parents, read from a resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability of the parent screen is delegated to the shared NavigationResolver with the
        // "material" key.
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

    /**
     * The item id is the adapter position set in onCreateContextMenu; -1, which getAdapterPosition
     * returns for an unbound holder, is passed to the base class. The group id selects the action.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean consumed;

        int selectedIndex = item.getItemId();
        if (selectedIndex == -1) {
            consumed = super.onContextItemSelected(item);
        } else {
            switch (item.getGroupId()) {
                case 1: {
                    // wallpaper
                    if (wallpaperEnabled) {
                        // Code and position are stored before any dialog, because the permission
                        // answer arrives later in onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        pendingItemId = selectedIndex;
                        boolean canApplyWallpaper = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (!canApplyWallpaper) {
                            // When Android wants a rationale, the explanation dialog comes first;
                            // only OK triggers the request, and Cancel drops the action.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String msg = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE: {
                                                ActivityCompat.requestPermissions(Gallery80672.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            }
                                            break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(msg)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create().show();

                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                        }
                        // With permission already held the wallpaper is applied now; otherwise
                        // onRequestPermissionsResult applies it if granted.
                        if (canApplyWallpaper) {
                            applyWallpaper(pendingItemId);
                        }
                    }
                    consumed = true;
                }
                break;
                // Group 2 is consumed with no action; onCreateContextMenu never adds items to it.
                case 2: {
                    consumed = true;
                }
                break;
                case 3: {
                    // share
                    if (shareEnabled) {
                        Intent shareIntent = getShareIntent(selectedIndex);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    consumed = true;
                }
                break;
                default: {
                    consumed = super.onContextItemSelected(item);
                }
                break;
            }
        }
        return consumed;
    }

    /**
     * Concrete implementation of the Adapter being used by the RecyclerView.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * These initializers read the enclosing activity's resources when the adapter is built, so
         * it must be constructed after the activity is created, as onCreate does.
         */
        int fileArrayId = R.array.Gallery80672_photo_index_files;
        Resources resources = getResources();
        String[] fileNames = resources.getStringArray(fileArrayId);
        private BitmapCache imageCache = null;
        private final LayoutInflater inflater;
        private Context context;

        public PhotoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.
                    from(context);
            this.imageCache = BitmapCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            PhotoHolder photoHolder = (PhotoHolder) holder;
            // An entry layout without a thumbnail view is left unbound.
            if ((photoHolder == null) || (photoHolder.thumbnail == null)) {
                return;
            }

            String imageTarget = "Gallery80672/gallery_568683_182190_80672/" + fileNames[position];

            // image load task completion handler
            ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnail, imageTarget);

            // tag the view with the image it expects; cleared when the image is already cached
            photoHolder.thumbnail.setTag(imageTarget);
            BitmapDrawable drawable = imageCache.load(imageTarget, task);
            if (drawable != null) {
                photoHolder.thumbnail.setImageDrawable(drawable);
                photoHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching; RecyclerView attaches the view itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoHolder(itemView);
        }

        /**
         * Concrete implementation of the ViewHolder used to display each photo.
         */
        public final class PhotoHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            /**
             * The context menu listener is attached only when at least one action is enabled, so a
             * long press never opens an empty menu.
             */
            public PhotoHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);

                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces each thumbnail to a thumbnailSize square, so the grid fills the
                    // screen width exactly.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                // Read at click time so the position matches the current data, not the one bound
                // earlier.
                int position = getAdapterPosition();
                final String fullPhotoIntentName = "brasano.makeup.pictures.app.Gallery80672_Content";
                try {
                    // The full-photo screen is loaded by name; if the class is absent, the click
                    // does nothing.
                    Class contentClass = Class.forName(fullPhotoIntentName);
                    Intent intent = new Intent(Gallery80672.this, contentClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The full-photo screen gets the same position, so it must index photos in
                    // this order.
                    intent.putExtra("index_position", position);
                    Navigator.navigate(Gallery80672.this, intent);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the item id; group 1 for wallpaper and group 3 for share
                // match the cases in onContextItemSelected.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before anything else; onDestroy unregisters it.
        registerReceiver(wallpaperReceiver, filter);

        if (themeIndex == -1) {
            themeIndex = AppSettings.getThemeIndex(this);
        }

        setToolbarTitle(R.string.Gallery80672_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // If the layout has no recycler, no grid is built, but the ad below still loads.
        if (recyclerView != null) {
            //noinspection deprecation
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Thumbnail size starts at a third of the shorter side; columns are rounded up, then
            // width is split evenly. At 1080x1920: min(360,640)=360, 1080/360=3 columns, side 360.
            // At 1920x1080: 360, 1920/360=5, and 5<5.33 so 6 columns, side 1920/6=320.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < ((double) display.getWidth()) / ((double) thumbnailSize)) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;

            // Use this setting to improve performance if you know that changes in content
            // do not change the size of the RecyclerView
            recyclerView.setHasFixedSize(true);

            // Choose the layout manager for the layout mode
            switch (layoutMode) {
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

            // Specify an adapter
            photoAdapter = new PhotoAdapter(this);
            if (layoutMode == 1) {
                // Spacing is added only in grid mode; the list layout has none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(photoAdapter);
        }
        // The ad goes into the contentAdLayout container of the layout set by setContentView.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the wallpaper request code is handled here; the first result is checked because
        // only one permission is requested. A denial does nothing.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pendingItemId);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            break;
        }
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
        // Supplies the layout whose recycler and contentAdLayout views onCreate looks up.
        super.setContentView(R.layout.photo_index_main);
    }

    /**
     * Shows one success toast per direct write and then clears the flag; changes made through the
     * chooser route or by other apps never set it, so they raise no toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetting) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetting = false;
            }
        }
    }
}
