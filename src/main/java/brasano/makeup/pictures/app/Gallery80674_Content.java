/*
 * Pages through a fixed set of bundled photos, one PhotoViewerFragment per page, and offers
 * caption toggling, sharing and set-as-wallpaper. The pager adapter builds each fragment from
 * parallel file, title and caption string arrays and keeps a weak reference per position, so
 * caption visibility can be pushed to live pages when toggled, scrolled or selected. Sharing wraps
 * a content URI for the asset path in a chooser. Wallpaper first passes a write-storage permission
 * check, then either streams the asset into WallpaperManager or copies it to the public Pictures
 * folder, registers it with the media store and offers an ATTACH_DATA chooser. A receiver
 * registered in onCreate and unregistered in onDestroy shows a success toast only while
 * awaitingWallpaperResult is set.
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

public class Gallery80674_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one instance serves every instance of this activity; here it only decides whether
     * the parent screen is reachable.
     */
    private static NavigationResolver activityHelper = new NavigationResolver();
    int pendingIndex = -1;
    /**
     * When true, onCreate takes the starting page from the "index_position" intent extra.
     */
    private boolean useIntentIndex = true;
    PhotoViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;
    /**
     * Evaluated once per instance when it is constructed; it gates the wallpaper context-menu
     * entry, the options-menu item and the whole of setPhotoAsWallpaper.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperReceiver();
    /**
     * Set just before a direct setStream call and cleared on IOException or once the receiver
     * reports the change, so the success toast appears only for a change this activity started.
     */
    private boolean awaitingWallpaperResult = false;
    /**
     * Read later by the rationale dialog's listener when it requests the permission; it must equal
     * the code handled in onRequestPermissionsResult.
     */
    private int permissionRequestCode;
    /**
     * Field initialisers run in declaration order, so this copies the already-initialised
     * captionsEnabled; onCreate assigns it again in both branches.
     */
    private boolean captionsVisible = this.captionsEnabled;
    /**
     * Assigned in onCreate and passed to every fragment the adapter creates, so it must be set
     * before the pager asks for its first page.
     */
    private BitmapCache imageCache = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery80674_activity_title);
        // A saved bundle restores the user's last caption toggle and defaults to shown when the
        // key is absent; a fresh start uses captionsEnabled.
        if (savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.captionsEnabled;
        }
        // Comes before the adapter is attached because getItem hands this cache to each new
        // fragment.
        this.imageCache = BitmapCache.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(this.wallpaperChangeReceiver, intentFilter);
        // The adapter is attached before setCurrentItem so the pager knows its page count when the
        // starting index is applied.
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // 16dp becomes pixels for the page gap. For example, it is 32 px at density 2.0.
        int marginSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics());
        this.viewPager.setPageMargin(marginSize);
        this.viewPager.setAdapter(this.pagerAdapter);
        // This activity receives scroll and selection callbacks, which keep captions in step on
        // pages as they come into view.
        this.viewPager.setOnPageChangeListener(this);
        int startingIndex = -1;
        if (this.useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            // A missing extras bundle and a missing key both give -1, which leaves the pager on
            // page 0. For example, an extra of 3 opens directly on the fourth photo with no scroll
            // animation.
            startingIndex = extras != null ? extras.getInt("index_position", -1) : -1;
        }
        if (startingIndex != -1) {
            this.viewPager.setCurrentItem(startingIndex, false);
        }

        // Loads the content-screen ad into the contentAdLayout view, which the photo_main layout
        // must provide.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    protected void onStart() {
        super.onStart();
    }

    /**
     * Writes captionsVisible under "CaptionState", the same key read by onCreate and
     * onRestoreInstanceState.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    /**
     * Reads the flag before delegating to super, using the same default of true as onCreate.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Pairs with the registerReceiver call in onCreate.
     */
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperChangeReceiver);
    }

    /**
     * The group id carries the action, 1 for wallpaper and 3 for share, because
     * onContextItemSelected switches on getGroupId and not on the item id; both places must change
     * together.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    public boolean onContextItemSelected(MenuItem item) {
        boolean handled;
        int currentPhotoPosition = this.viewPager.getCurrentItem();
        // A page index of -1 leaves the item to the superclass.
        if (currentPhotoPosition != -1) {
            // Group 2 is accepted and counted as handled but does nothing.
            switch (item.getGroupId()) {
                case 1:
                    if (this.wallpaperEnabled) {
                        requestWritePermissionThenSet();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (this.shareEnabled) {
                        Intent shareIntent = createShareIntent(currentPhotoPosition);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    // Unknown groups return the superclass result directly and skip the handled
                    // assignment below.
                    return super.onContextItemSelected(item);
            }
            handled = true;
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    /**
     * The photo_main layout must contain the pager and contentAdLayout views that onCreate looks
     * up.
     */
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Maps each of the two unpinned detail styles to its pinned counterpart; any other style id is
     * returned unchanged.
     */
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    protected boolean isParentReachable() {
        return activityHelper.isReachable(this, "material");
    }

    /**
     * These class names come from resources and are passed on to the base class.
     */
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery80674_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Caption and wallpaper items come from the inflated menu and are removed when disabled, while
     * the share item is added in code and given the share icon.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            MenuItem menuItemShare = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (menuItemShare != null) {
                // The share item is always shown in the toolbar.
                menuItemShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (menuItemShare != null) {
                    menuItemShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    menuItemShare.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        int i;
        switch (item.getItemId()) {
            // Example: with five pages and page 2 selected, page 2 is updated with animation and
            // the loop then updates pages 0, 1, 3 and 4 without it, wherever a live fragment
            // exists.
            case R.id.captions:
                handled = true;
                this.captionsVisible = !this.captionsVisible;
                int selectedIndex = this.viewPager.getCurrentItem();
                // The selected page is updated with animate true. The loop below skips that
                // index so it is not updated a second time, and it updates the other pages with
                // false.
                updateFragmentCaptions(selectedIndex, this.captionsVisible, true);
                i = 0;
                while (i < this.pagerAdapter.getCount()) {
                    PhotoViewerFragment currentFragment = null;
                    // A missing map entry, a cleared reference and a collected fragment all give
                    // null, and those pages are skipped; a page rebuilt later picks up
                    // captionsVisible from getItem or from the scroll and selection callbacks.
                    WeakReference<Fragment> ref = this.pagerAdapter.fragmentRefs.get(i);
                    Fragment fragment = ref != null ? ref.get() : null;
                    if (i == selectedIndex) {
                        handled = true;
                    } else if (fragment != null) {
                        currentFragment = (PhotoViewerFragment) fragment;
                        handled = true;
                        currentFragment.setCaptionsVisible(this.captionsVisible, false);
                    }
                    i++;
                }
                break;
            case R.id.set_as_wallpaper:
                handled = true;
                requestWritePermissionThenSet();
                break;
            // Shares whichever page is current when the item is tapped.
            case R.id.share:
                handled = true;
                startActivity(createShareIntent(this.viewPager.getCurrentItem()));
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Goes through instantiateItem, which returns the fragment already attached at that position
     * or creates one, and also refreshes the weak reference stored for that position.
     */
    private void updateFragmentCaptions(int fragmentPosition, boolean visible, boolean animate) {
        boolean inRange = true;
        // Out-of-range positions are ignored, so callers may pass position + 1 on the last page.
        if (fragmentPosition < 0 || fragmentPosition >= this.pagerAdapter.getCount()) {
            inRange = false;
        }
        if (inRange) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.viewPager, fragmentPosition);
            if (fragment != null) {
                fragment.setCaptionsVisible(visible, animate);
            }
        }
    }

    /**
     * Runs many times during a drag, so both updates pass animate false to apply the state without
     * repeating an animation.
     */
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Page position and page position + 1 are both refreshed, because both can be partly on screen.
        updateFragmentCaptions(position, this.captionsVisible, false);
        updateFragmentCaptions(position + 1, this.captionsVisible, false);
    }

    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Clears the pager's currentTarget before refreshing the captions of the newly selected page.
     */
    public final void onPageSelected(int position) {
        this.viewPager.currentTarget = null;
        updateFragmentCaptions(position, this.captionsVisible, false);
    }

    /**
     * Returns null when sharing is off or the index has no file; otherwise it returns a chooser
     * around an ACTION_SEND of type image/jpeg that carries a content URI for the asset.
     */
    private Intent createShareIntent(int contentIndex) {
        Intent shareIntent = null;
        if (this.shareEnabled) {
            if (this.shareEnabled) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                String photoAssetPath = getPhotoAssetPath(contentIndex);
                // An empty path means the index was out of range or its entry was blank, and the
                // intent is dropped.
                if (photoAssetPath != "") {
                    // Example: file "a.jpg" at the index gives a URI whose path is
                    // "Gallery80674/gallery_568683_182190_80674/a.jpg".
                    Uri assetUri = Uri.parse("content://brasano.makeup.pictures.app.provider.FileAssetProvider/" + photoAssetPath);
                    share.putExtra(Intent.EXTRA_STREAM, assetUri);
                } else {
                    share = null;
                }
                shareIntent = share;
            }
            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    /**
     * Example: with a three-item array, index 3 or -1 returns "", and so does an index whose entry
     * is an empty string.
     */
    private String getPhotoAssetPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery80674_photo_files);
        if (index < 0 || index >= photoFiles.length) {
            return "";
        }
        String photoFile = photoFiles[index];
        if ("".equals(photoFile)) {
            return "";
        }
        // PhotoPagerAdapter.getItem builds the same folder prefix, and the two must stay identical
        // so the shared file is the one on screen.
        return "Gallery80674/" + ("gallery_" + "568683_" + "182190_" + "80674") + "/" + photoFile;
    }

    /**
     * There are three outcomes: if already granted, the wallpaper is set at once; if a rationale
     * is due, a dialog whose OK button makes the request is shown; otherwise the request is made
     * directly. After a request, the wallpaper is set from onRequestPermissionsResult.
     */
    private void requestWritePermissionThenSet() {
        // Assigned before the dialog exists because its listener reads this field only when a
        // button is pressed.
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String rationaleMessage = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener permissionRequestListener = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int whichButton) {
                        switch (whichButton) {
                            // Any other button closes the dialog without requesting.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery80674_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery80674_Content.this.permissionRequestCode);
                                return;
                            default:
                                return;
                        }
                    }
                };
                // One listener serves both buttons and requests only on BUTTON_POSITIVE.
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(rationaleMessage).setPositiveButton(android.R.string.ok, permissionRequestListener).setNegativeButton(android.R.string.cancel, permissionRequestListener).create().show();
                return;
            }
            // This literal must match the case handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }
        // Uses the page that is current at this moment, not when the menu was opened.
        setPhotoAsWallpaper(this.viewPager.getCurrentItem());
    }

    private void setPhotoAsWallpaper(int contentIndex) {
        if (this.wallpaperEnabled) {
            // Below API 9, unless the helper says otherwise, the asset stream is set as wallpaper directly
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
                String photoAssetPath = getPhotoAssetPath(contentIndex);
                if (photoAssetPath != "") {
                    try {
                        // Set before setStream, so the wallpaper-changed broadcast it triggers
                        // finds the flag and shows the success toast.
                        this.awaitingWallpaperResult = true;
                        try (InputStream is = getResources().getAssets().open(photoAssetPath)) {
                            WallpaperManager.getInstance(this).setStream(is);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.awaitingWallpaperResult = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (!this.wallpaperEnabled) {
            } else {
                // Copies the asset to shared storage, finds or creates its media store row, and
                // offers that URI to apps that accept ATTACH_DATA.
                String photoAssetPath = getPhotoAssetPath(contentIndex);
                if (photoAssetPath != "") {
                    Uri destUri;
                    Uri uri;
                    if (this.wallpaperEnabled) {
                        Uri copiedUri = exportAssetToPictures(contentIndex, this.wallpaperEnabled);
                        File destFile = new File(copiedUri.getPath());
                        String absPath = destFile.getAbsolutePath();
                        ContentResolver cr = getContentResolver();
                        // Reuse the media store entry of the copied file, or register it
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absPath}, null);
                        // With no row, a new one is inserted with only DATA set, provided the file
                        // exists; otherwise uri stays null and no chooser is shown.
                        if (cursor == null || !cursor.moveToFirst()) {
                            destUri = null;
                            if (destFile.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, absPath);
                                uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            } else {
                                uri = destUri;
                            }
                        } else {
                            // An existing row's _ID is appended to the collection URI; for
                            // example, id 57 gives the images media URI ending in "/57".
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))));
                        }
                        // The cursor is closed whichever branch produced the URI.
                        if (cursor != null) {
                            cursor.close();
                        }
                    } else {
                        uri = null;
                    }
                    if (uri != null) {
                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        wallpaperIntent.setDataAndType(uri, "image/*");
                        wallpaperIntent.putExtra("mimeType", "image/*");
                        // Grants the receiving app read and write URI permission.
                        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK is added to the chooser intent, so the chooser is started as a
                        // new task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e2) {
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            } else {
                                try {
                                    if (photoAssetPath != "") {
                                        try {
                                            this.awaitingWallpaperResult = true;
                                            try (InputStream is = getResources().getAssets().open(photoAssetPath)) {
                                                WallpaperManager.getInstance(this).setStream(is);
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e3) {
                                            this.awaitingWallpaperResult = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e4) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only request code 2 is handled here and all other codes go to super; a denial or an empty
     * result does nothing further.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // The results array is empty when the request is cancelled, hence the length check.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setPhotoAsWallpaper(this.viewPager.getCurrentItem());
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    private Uri exportAssetToPictures(int contentIndex, boolean isWallpaper) {
        Uri dest = null;
        File destFile = null;
        String photoAssetPath = getPhotoAssetPath(contentIndex);
        if (photoAssetPath != "") {
            Uri sourceUri = Uri.parse(photoAssetPath);
            if (sourceUri != null) {
                String extension;
                String basename;
                String sourceFilename = sourceUri.getLastPathSegment();
                // The extension keeps its dot, and a name without a dot gets ".jpg"; for example
                // "a.b.png" gives ".png".
                String assetExtension = sourceFilename.lastIndexOf(".") >= 0 ? sourceFilename.substring(sourceFilename.lastIndexOf(".")) : ".jpg";
                // Wallpaper copies are always named "wallpaper" plus the asset's extension, and
                // uniqueFilePath adds a counter so earlier copies stay on disk.
                if (isWallpaper) {
                    if (sourceFilename == null || "".equals(sourceFilename)) {
                        extension = ".jpg";
                        basename = "wallpaper";
                    } else {
                        extension = sourceFilename.lastIndexOf(".") >= 0 ? sourceFilename.substring(sourceFilename.lastIndexOf(".")) : ".jpg";
                        basename = "wallpaper";
                    }
                } else if (sourceFilename == null || "".equals(sourceFilename)) {
                    basename = "image";
                    extension = ".jpg";
                } else {
                    // Here the whole file name, extension included, becomes the base name, so
                    // "rose.jpg" is written as "rose.jpg.jpg".
                    basename = sourceFilename;
                    extension = assetExtension;
                }
                // FROYO and later use the public Pictures directory; older versions build a
                // Pictures path from the storage root.
                File directory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Makeup Pictures") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Makeup Pictures");
                if (!directory.exists()) {
                    // mkdirs also creates any missing parent folders.
                    directory.mkdirs();
                }
                String destPath = directory.getAbsolutePath();
                if (destPath != null) {
                    destPath = uniqueFilePath(destPath, basename, extension);
                }
                if (destPath != null) {
                    dest = Uri.parse(destPath);
                    if (dest != null) {
                        destFile = new File(dest.getPath());
                    }
                }
                if (destFile != null) {
                    try {
                        // openFd gives a descriptor for the asset, which is copied to the
                        // destination file.
                        copyAssetToFile(getResources().getAssets().openFd(photoAssetPath), destFile);
                        // Asks the media scanner to index the new file.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dest));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return dest;
            }
        }
        return null;
    }

    /**
     * Copies in 8 KB chunks until read returns -1, then closes the input and then the output in
     * finally; errors are logged and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File destFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buf = new byte[8192];
            is = new BufferedInputStream(afd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destFile));
            while (true) {
                int count = is.read(buf);
                if (count == -1) {
                    break;
                }
                // read can return fewer bytes than the buffer holds, so only count bytes are
                // written.
                os.write(buf, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // Appends a counter to the base name until no file with that name exists
    private static String uniqueFilePath(String pathPrefix, String basename, String extension) {
        String fileName = basename + extension;
        int index = 0;
        File dest = new File(pathPrefix, fileName);
        // The first candidate has no counter. For example, if wallpaper.jpg and wallpaper1.jpg
        // exist, the loop stops at wallpaper2.jpg.
        while (dest.exists()) {
            index++;
            fileName = basename + index + extension;
            dest = new File(pathPrefix, fileName);
        }
        return "file://" + pathPrefix + File.separator + fileName;
    }

    /**
     * Inner class with access to the activity's awaitingWallpaperResult flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        /**
         * Fires on any wallpaper change, including changes made by other apps; the flag confines
         * the toast to changes made here and is reset after one toast.
         */
        public final void onReceive(Context context, Intent intent) {
            if (Gallery80674_Content.this.awaitingWallpaperResult) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery80674_Content.this.awaitingWallpaperResult = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position; the values are weak so the map does not hold destroyed fragments
         * in memory, and cleared entries stay in the map.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * The title and caption arrays must have at least this many entries, because getItem
         * indexes all three arrays with the same position.
         */
        public final int getCount() {
            return Gallery80674_Content.this.getResources().getStringArray(R.array.Gallery80674_photo_files).length;
        }

        public final Fragment getItem(int position) {
            Resources resources = Gallery80674_Content.this.getResources();
            if (resources == null) {
                return null;
            }
            String[] file_names = resources.getStringArray(R.array.Gallery80674_photo_files);
            String[] titles = resources.getStringArray(R.array.Gallery80674_photo_titles);
            String[] captions = resources.getStringArray(R.array.Gallery80674_photo_captions);
            if (file_names == null || titles == null || captions == null) {
                return null;
            }
            // Each new fragment starts with the current captionsVisible, so pages created after a
            // toggle already show the right state.
            return PhotoViewerFragment.newInstance("Gallery80674/" + ("gallery_" + "568683_" + "182190_" + "80674") + "/" + file_names[position], titles[position], captions[position], Gallery80674_Content.this.captionsVisible, Gallery80674_Content.this.imageCache);
        }

        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clearing the reference makes the caption loop in onOptionsItemSelected skip this
            // position until it is instantiated again.
            WeakReference<Fragment> refWeak = this.fragmentRefs.get(position);
            if (refWeak != null) {
                refWeak.clear();
            }
        }

        /**
         * The cast requires every page to be a PhotoViewerFragment; any older reference for the
         * position is cleared and replaced, so the map holds at most one reference per position.
         */
        public final Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> refWeak = this.fragmentRefs.get(position);
                if (refWeak != null) {
                    refWeak.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }
    }
}
