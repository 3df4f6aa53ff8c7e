/*
 * Shows a swipeable pager of photos that ship as app assets, listed with their titles and captions
 * in parallel string-array resources, and lets the user toggle captions, share a photo or set it
 * as wallpaper. The inner adapter builds one viewer fragment per page and records each live
 * fragment in a map of weak references, so caption changes reach pages already on screen. Caption
 * visibility is shared state kept in captionsShown: it is passed to new fragments, toggled from
 * the menu and saved across instance state. The wallpaper path runs from a menu item through the
 * storage permission check, either directly or after the permission result arrives, to
 * setAsWallpaper. That method copies the photo into the public Pictures folder and hands it to a
 * "set as" chooser, or writes it straight through WallpaperManager. A broadcast receiver confirms
 * a direct wallpaper change with a toast.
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import brasano.makeup.pictures.app.ads.AdConfig;

public class Gallery80673_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one resolver serves every instance; only isParentReachable uses it.
     */
    private static NavigationResolver parentChecker = new NavigationResolver();

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager photoPager;
    /**
     * Set to 2 in checkStoragePermission and read by the rationale dialog's callback, matching
     * case 2 in onRequestPermissionsResult.
     */
    private int permissionRequestCode;
    int currentIndex = -1;
    /**
     * When true, onCreate jumps the pager to the "index_position" intent extra.
     */
    private boolean restorePosition = true;
    /**
     * Gates the wallpaper context item, the wallpaper options item and setAsWallpaper itself.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    /**
     * Initial caption visibility, and also whether the captions toggle stays in the options menu.
     */
    private boolean captionsDefault = true;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * True only between a direct WallpaperManager.setStream call and the next wallpaper-changed
     * broadcast, so the receiver's success toast appears only for changes this activity started.
     */
    private boolean wallpaperPending = false;
    private boolean captionsShown = captionsDefault;
    /**
     * Obtained in onCreate and handed to every fragment the adapter creates.
     */
    private BitmapCache imageCache = null;

    // Copies the asset photo into the public Pictures folder and returns the file URI of the copy.
    private Uri savePhotoToGallery(int index, boolean asWallpaper) {
        File outFile = null;
        // Empty when the index has no photo, in which case the method falls through to return
        // null.
        String photoPath = getPhotoPath(index);
        if (photoPath != "") {
            Uri photoUri = Uri.parse(photoPath);
            if (photoUri != null) {
                String name = photoUri.getLastPathSegment();
                // The extension keeps its dot and comes from the last dot, so "rose.small.png"
                // gives ".png", and a name with no dot gets ".jpg".
                String extension = name.lastIndexOf(".") >= 0 ? name.substring(name.lastIndexOf(".")) : ".jpg";
                // A wallpaper copy keeps the source extension but is always named "wallpaper", so
                // repeated saves become wallpaper.jpg, wallpaper1.jpg and so on via
                // uniqueFilePath.
                if (asWallpaper) {
                    if (name != null && !"".equals(name)) {
                        extension = name.lastIndexOf(".") >= 0 ? name.substring(name.lastIndexOf(".")) : ".jpg";
                        name = "wallpaper";
                    } else {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (name == null || "".equals(name)) {
                    name = "image";
                    extension = ".jpg";
                }
                File directory;
                // From FROYO on, the platform supplies the public Pictures directory; older
                // versions build the same location by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Makeup Pictures");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Makeup Pictures");
                }
                // The result of mkdirs is ignored; if the folder cannot be made, the failure
                // surfaces as an IOException from the copy below.
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String path = directory.getAbsolutePath();
                if (path != null) {
                    path = uniqueFilePath(path, name, extension);
                }
                Uri savedUri;
                if (path != null) {
                    savedUri = Uri.parse(path);
                    if (savedUri != null) {
                        outFile = new File(savedUri.getPath());
                    }
                } else {
                    savedUri = null;
                }
                if (outFile != null) {
                    // The media scanner broadcast makes the new copy visible to gallery apps; on
                    // IOException the trace is printed and the same URI is still returned.
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), outFile);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedUri));
                        return savedUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return savedUri;
                    }
                }
                return savedUri;
            }
        }
        return null;
    }

    // Appends a counter to the base name until no file with that name exists.
    private static String uniqueFilePath(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int i = 0;
        for (; file.exists(); file = new File(directory, fileName)) {
            i++;
            fileName = baseName + i + extension;
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * With WRITE_EXTERNAL_STORAGE already granted, sets the current page as wallpaper at once;
     * otherwise it asks for the permission, showing a rationale dialog first when the platform
     * suggests one. A grant then arrives in onRequestPermissionsResult under request code 2, which
     * calls setAsWallpaper.
     */
    private void checkStoragePermission() {
        this.permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show an explanation to the user; accepting it requests the permission.
                String message = getString(R.string.file_save_permission_request);
                // Only the positive button requests the permission; cancel closes the dialog and
                // no wallpaper is set.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery80673_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();

            } else {

                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            setAsWallpaper(photoPager.getCurrentItem());
        }

    }

    /**
     * Out-of-range positions are ignored, so callers may pass position + 1 past the last page.
     * instantiateItem creates the fragment if the adapter has not yet made it.
     */
    private void updateFragmentCaption(int position, boolean shown, boolean animate) {
        PhotoViewerFragment photoViewerFragment = null;
        if (position >= 0 && position < pagerAdapter.getCount()) {
            // Going through instantiateItem also records the fragment in the adapter's
            // weak-reference map.
            photoViewerFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(photoPager, position);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionsVisible(shown, animate);
            }
        }
    }

    /**
     * Streams the asset into outFile in 8 KB chunks, replacing any existing content. Errors are
     * printed and rethrown to the caller, and both streams are closed in the finally block, input
     * first.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File outFile)
            throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buf = new byte[8192];
            int len;
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outFile));
            // read returns -1 at the end of the asset, and a short read writes only len bytes, so
            // the last partial buffer is copied exactly.
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds a chooser around an ACTION_SEND intent whose stream is a content URI made of the
     * provider authority followed by the asset path. Returns null when sharing is off or the index
     * has no photo.
     */
    private Intent createShareIntent(int index) {
        Intent chooser = null;
        if (shareEnabled) {
            Intent intent;
            if (shareEnabled) {
                intent = new Intent(Intent.ACTION_SEND);
                // The MIME type is image/jpeg whatever the asset's extension is.
                intent.setType("image/jpeg");
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://brasano.makeup.pictures.app.provider.FileAssetProvider/" + photoPath));
                } else {
                    intent = null;
                }
            } else {
                intent = null;
            }
            if (intent != null) {
                chooser = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return chooser;
    }

    private String getPhotoPath(int index) {
        // The file-name array is reloaded from resources on each call, and an empty entry counts
        // the same as an out-of-range index.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery80673_photo_files);
        // The asset-relative path of photo index, or "" when it is out of range. Callers compare
        // against "" to mean "no photo".
        return (index >= 0 && index < photoFiles.length && !"".equals(photoFiles[index])) ? "Gallery80673/gallery_568683_182190_80673/" + photoFiles[index] : "";
    }

    /**
     * Has two routes. Below GINGERBREAD, when WallpaperHelper does not ask for a chooser, the
     * asset stream goes straight to WallpaperManager. Otherwise the photo is copied to Pictures,
     * matched to a MediaStore row, and offered to an ACTION_ATTACH_DATA chooser. If no app handles
     * that chooser, the WallpaperHelper fallback is shown when it exists, and the direct route is
     * used when it does not.
     */
    private void setAsWallpaper(int index) {
        Uri imageUri = null;
        if (!wallpaperEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                try {
                    // The flag is raised before setStream, so the wallpaper-changed broadcast it
                    // causes finds it set; a failure lowers it again and shows an error toast.
                    wallpaperPending = true;
                    try (InputStream is = getResources().getAssets().open(photoPath)) {
                        WallpaperManager.getInstance(this).setStream(is);
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else if (wallpaperEnabled) {
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                // wallpaperEnabled is true in this branch, so the copy is saved under the
                // "wallpaper" name.
                Uri savedUri = savePhotoToGallery(index, wallpaperEnabled);
                File file = new File(savedUri.getPath());
                String absolutePath = file.getAbsolutePath();
                // Looks up the row whose DATA column equals the copy's absolute path; when one
                // exists, its id forms a content URI such as .../images/media/42.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, absolutePath);
                    imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null) {
                    cursor.close();
                }
                // With no MediaStore URI, neither found nor inserted, nothing is launched and the
                // user gets no feedback.
                if (imageUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(imageUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Grants read and write URI permission, so the receiving app can open the
                    // MediaStore image.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK is added to the chooser intent itself before it is started.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        } else {
                            try {
                                if (photoPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        try (InputStream is = getResources().getAssets().open(photoPath)) {
                                            WallpaperManager.getInstance(this).setStream(is);
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e3) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Required by the listener interface; scroll state changes need no action here.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Keeps both the page at position and the page after it in step with the current caption setting.
        updateFragmentCaption(position, captionsShown, false);
        updateFragmentCaption(position + 1, captionsShown, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Clears the pager's current target before the caption of the page at position is refreshed.
        this.photoPager.currentTarget = null;
        updateFragmentCaption(position, captionsShown, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery80673_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps the two unpinned detail styles for their pinned counterparts, for example
     * UnpinnedNoImage becomes PinnedNoImage; any other style passes through unchanged.
     */
    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return detailOverridesResId;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent activity class names come from a string-array resource.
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

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 starts the wallpaper flow and 3
     * shares. Group 2 is consumed without action, and a disabled feature still consumes its item.
     */
    public boolean onContextItemSelected(MenuItem menuItem) {
        int currentItem = this.photoPager.getCurrentItem();
        if (currentItem == -1) {
            return super.onContextItemSelected(menuItem);
        }
        switch (menuItem.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    this.checkStoragePermission();
                    return true;
                }
                return true;
            case 2:
                return true;
            case 3:
                if (shareEnabled) {
                    Intent shareIntent = createShareIntent(currentItem);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        return true;
                    }
                    return true;
                }
                return true;
            default:
                return super.onContextItemSelected(menuItem);
        }
    }

    /**
     * Caption state is settled before the adapter exists, so fragments built by getItem start with
     * the right visibility. The starting page comes from the "index_position" extra, where -1 or a
     * missing extra leaves the pager on its first page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery80673_activity_title);
        if (savedInstanceState != null) {
            // A missing "CaptionState" key defaults to showing captions.
            this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsShown = this.captionsDefault;
        }
        this.imageCache = BitmapCache.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(this.wallpaperReceiver, intentFilter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.photoPager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts a 16 dp page gap to pixels; at a display density of 2.0 this gives 32 px.
        this.photoPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.photoPager.setAdapter(this.pagerAdapter);
        this.photoPager.setOnPageChangeListener(this);
        if (this.restorePosition) {
            int index;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            } else {
                index = -1;
            }
            if (index != -1) {
                this.photoPager.setCurrentItem(index, false);
            }
        }
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    /**
     * Group ids 1 and 3 are what onContextItemSelected dispatches on; a disabled feature simply
     * adds no item.
     */
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Removes the captions item when captionsDefault is false and the wallpaper item when
     * wallpaper is off. The share item is added in code under R.id.share, which
     * onOptionsItemSelected handles, always shown as an action with a share icon.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(this.wallpaperReceiver);
    }

    /**
     * The captions toggle flips the shared state and pushes it to every live page; wallpaper goes
     * through the permission check; share starts the chooser for the current page.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = true;
        int currentItem;
        switch (menuItem.getItemId()) {
            case R.id.captions:
                this.captionsShown = !this.captionsShown;
                currentItem = this.photoPager.getCurrentItem();
                updateFragmentCaption(currentItem, this.captionsShown, true);
                // The current page was updated above with animate true. The other live fragments
                // are updated quietly, and fragments already collected through their weak
                // references are skipped.
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    // get(i) autoboxes the index, so it matches the Integer keys put by
                    // instantiateItem.
                    WeakReference<Fragment> reference = this.pagerAdapter.fragments.get(i);
                    PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) (reference != null ? reference.get() : null);
                    if (i != currentItem && photoViewerFragment != null) {
                        photoViewerFragment.setCaptionsVisible(this.captionsShown, false);
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                this.checkStoragePermission();
                break;
            case R.id.share:
                startActivity(createShareIntent(this.photoPager.getCurrentItem()));
                break;
            default:
                handled = super.onOptionsItemSelected(menuItem);
                break;
        }
        return handled;
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Request code 2 is the one used by checkStoragePermission. The wallpaper is set for whatever
     * page is current when the result arrives.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(this.photoPager.getCurrentItem());
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            // Uses the same "CaptionState" key and default as onCreate.
            this.captionsShown = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Stores caption visibility under "CaptionState" after the superclass has saved its own state.
     */
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            bundle.putBoolean("CaptionState", this.captionsShown);
        }
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * onCreate looks up R.id.pager and R.id.contentAdLayout in this layout.
     */
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * FragmentStatePagerAdapter that builds a viewer fragment for each position from the parallel
     * file, title and caption arrays, and keeps the map of live fragments current.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position; entries are replaced or cleared but never removed, so the map
         * holds at most one entry per page.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clearing the reference lets the caption loop in onOptionsItemSelected skip pages
            // that have been destroyed.
            WeakReference<Fragment> weakReference = this.fragments.get(Integer.valueOf(position));
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        public final int getCount() {
            // The page count is the file array's length; getItem indexes the title and caption
            // arrays at the same position, so they must be at least this long.
            return Gallery80673_Content.this.getResources().getStringArray(R.array.Gallery80673_photo_files).length;
        }

        public final Fragment getItem(int position) {
            Resources resources = Gallery80673_Content.this.getResources();
            if (resources == null) {
                return null;
            }
            String[] photoFiles = resources.getStringArray(R.array.Gallery80673_photo_files);
            String[] photoTitles = resources.getStringArray(R.array.Gallery80673_photo_titles);
            String[] photoCaptions = resources.getStringArray(R.array.Gallery80673_photo_captions);
            if (photoFiles == null || photoTitles == null || photoCaptions == null) {
                return null;
            }
            return PhotoViewerFragment.newInstance("Gallery80673/gallery_568683_182190_80673/" + photoFiles[position], photoTitles[position], photoCaptions[position], Gallery80673_Content.this.captionsShown, Gallery80673_Content.this.imageCache);
        }

        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the existing fragment for the position or creates one through
            // getItem; either way the map entry is replaced with a fresh weak reference.
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> weakReference = this.fragments.get(Integer.valueOf(position));
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragments.put(Integer.valueOf(position), new WeakReference<Fragment>(photoViewerFragment));
            }
            return item;
        }
    }

    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
        }

        /**
         * Shows the toast only while a direct wallpaper change is pending, then clears the flag so
         * each request is confirmed once.
         */
        public final void onReceive(Context context, Intent intent) {
            if (Gallery80673_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery80673_Content.this.wallpaperPending = false;
            }
        }
    }
}
