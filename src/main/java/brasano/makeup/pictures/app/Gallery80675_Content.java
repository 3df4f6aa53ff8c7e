/*
 * Shows a swipeable gallery of photos bundled as app assets, one page per entry of the photo files
 * string array, and lets the user toggle captions, share the current photo or set it as the
 * wallpaper. The inner pager adapter builds each page's fragment from three parallel string arrays
 * and keeps weak references by position, so the activity can push caption changes to live pages.
 * Setting a wallpaper first checks storage permission, then either writes the asset straight to
 * WallpaperManager or copies it to the public Pictures folder, finds or inserts its MediaStore row
 * and offers an attach-data chooser. A wallpaper-changed receiver shows a success toast only while
 * a direct write started here is pending.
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import brasano.makeup.pictures.app.ads.AdConfig;

/**
 * Registered as its own pager's page-change listener, so captions on pages that scroll into view
 * follow the activity's captionsVisible flag.
 */
public class Gallery80675_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * One static resolver is shared by every instance of this activity; in this class it is used
     * only to answer isParentReachable.
     */
    private static AndromoActivity.NavigationResolver navigationHelper = new AndromoActivity.NavigationResolver();

    int selectedIndex = -1;
    private boolean restoreIndexEnabled = true;
    /**
     * Read once when the instance is built; it gates the wallpaper menu items, context-menu group
     * 1 and every path through setAsWallpaper.
     */
    private boolean wallpaperAllowed = !WallpaperSupport.isDisabled();
    private boolean shareAllowed = true;
    /**
     * Starting caption state for a fresh launch; when false, the captions toggle is also removed
     * from the options menu.
     */
    private boolean captionsDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared either on failure or when the
     * receiver fires, so only changes started here produce the success toast.
     */
    private boolean wallpaperPending = false;
    private boolean captionsVisible = captionsDefault;
    private BitmapCache imageCache = null;
    /**
     * Set to 2 in ensureStoragePermission before the rationale dialog can read it;
     * onRequestPermissionsResult matches the same value.
     */
    private int permissionRequestCode;
    PhotoViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;

    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any other ACTION_WALLPAPER_CHANGED broadcast, for example one caused by another app,
            // is ignored while the flag is false.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery80675_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Starts from the base class style; only the two unpinned variants are replaced by their
        // pinned forms, and every other id is returned unchanged.
        int resId = super.getDetailOverridesResId();

        // Swap unpinned detail overrides for their pinned counterparts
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
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isReachable(this, "material");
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
    public boolean onContextItemSelected(MenuItem menuItem) {
        boolean result = true;
        int position = viewPager.getCurrentItem();

        if (position == -1) {
            // make sure nothing breaks
            return super.onContextItemSelected(menuItem);
        }

        // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share; group
        // 2 is consumed with no action, and any other group goes to the superclass.
        switch (menuItem.getGroupId()) {
            case 2:
                break;

            case 1:
                if (wallpaperAllowed) {
                    // Starts the wallpaper flow; the wallpaper is then set either at once, when
                    // permission is already granted, or later in onRequestPermissionsResult.
                    ensureStoragePermission();
                }
                break;

            case 3:
                if (shareAllowed) {
                    // A null intent means the page has no asset path; nothing is started, but the
                    // item still counts as handled.
                    Intent intent = createShareIntent(position);

                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;

            default:
                result = super.onContextItemSelected(menuItem);
                break;
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery80675_activity_title);

        if (savedInstanceState != null) {
            // Falls back to true when the bundle lacks the key; onSaveInstanceState writes the
            // same "CaptionState" key.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsDefault;
        }

        imageCache = BitmapCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives for the
        // whole activity lifetime and the success toast can arrive after the wallpaper call
        // returns.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager) findViewById(R.id.pager);

        // apply project element values to the pager
        float dp = 16; // dp value for pageMargin
        // Converts the 16 dp gap between pages to pixels for this screen; at density 2.0 it gives
        // 32 px, with the cast truncating any fraction.
        int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pixel);

        // finalize pager setup
        viewPager.setAdapter(pagerAdapter);
        // Lets onPageScrolled and onPageSelected keep caption visibility in step as pages appear.
        viewPager.setOnPageChangeListener(this);

        if (restoreIndexEnabled) {
            Intent intent = this.getIntent();
            Bundle extras = intent.getExtras();

            int position = -1;
            if (extras != null) {
                // The caller may pass the page to open as "index_position"; a missing extra or -1
                // leaves the pager at its default page, and false jumps there without a scroll
                // animation.
                position = extras.getInt("index_position", -1);
            }
            if (position != -1)
                viewPager.setCurrentItem(position, false);
        }

        // load the ad into the content ad layout
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperAllowed) {
            // Group ids 1 and 3 are what onContextItemSelected switches on, so the two places must
            // change together.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareAllowed) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are inflated first and then removed according to the feature flags; the share item
        // is added in code with R.id.share so onOptionsItemSelected can route it.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperAllowed) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareAllowed) {
            MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareMenuItem != null) {
                    shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
///////////// Toggle captionsVisible on selected
            case R.id.captions:
                // The new state animates on the page being shown, while the other live pages below
                // change without animation.
                captionsVisible = !captionsVisible;
                int currentPage = viewPager.getCurrentItem();
                updateFragmentCaptions(currentPage, captionsVisible, true);

                // run through all pages, except for one set above
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    // Only pages whose fragment is still alive are updated; pages created later
                    // get the current state through newInstance in getItem.
                    WeakReference<Fragment> weakRef = pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment fragment = (PhotoViewerFragment) (weakRef != null ? weakRef.get() : null);

                    if (i == currentPage || fragment == null) {
                        // don't retrigger the page that changed state to begin with
                        continue;
                    }

                    fragment.setCaptionsVisible(captionsVisible, false);
                }

                break;

            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                break;

            case R.id.share:
                startActivity(createShareIntent(viewPager.getCurrentItem()));
                break;
//////////// Normal set-up options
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
        switch (requestCode) {
            // 2 is the code used by ensureStoragePermission; only the first result is checked
            // because a single permission is requested, and on grant the page current at callback
            // time is used.
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(viewPager.getCurrentItem());
                }
                break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same key as onCreate and runs after it, so the restored value is what the
            // pages see.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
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
            // Stored under "CaptionState", the key read back in onCreate and
            // onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsVisible);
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

    private static String uniqueFilePath(String dirPath, String name, String extension) {
        String filename = name + extension;
        File currentFile = new File(dirPath, filename);

        int fileCount = 0;
        while (currentFile.exists()) {
            fileCount++;
            filename = name + Integer.toString(fileCount) + extension;
            currentFile = new File(dirPath, filename);
        }
        return "file://" + dirPath + File.separator + filename;
    }

    /**
     * Copies the page's asset into Pictures/Makeup Pictures on public storage under a name that
     * does not collide, and returns a file URI for it; it returns null when there is no asset path
     * for the position.
     */
    private Uri exportPhotoToPictures(int position, boolean shouldRenameWallpaper) {
        String currentPath = getPhotoAssetPath(position);
        if (currentPath == "") {
            return null;
        }

        Uri currentPathUri = Uri.parse(currentPath);
        if (currentPathUri == null) {
            return null;
        }

        // For an asset path ending in "rose.png", this is "rose.png".
        String currentFilename = currentPathUri.getLastPathSegment();
        // The extension keeps its leading dot, e.g. "rose.png" gives ".png"; a name with no dot
        // gets ".jpg".
        String currentFileExtension = currentFilename.lastIndexOf(".") >= 0 ? currentFilename.substring(currentFilename.lastIndexOf(".")) : ".jpg";
        String newFileName;
        String newFileExtension;
        // The only caller shown passes wallpaperAllowed, which is true on that path, so its copies
        // are named wallpaper, wallpaper1, wallpaper2 and so on with the source extension.
        if (shouldRenameWallpaper) {
            if (currentFilename != null && !"".equals(currentFilename)) {
                newFileExtension = currentFilename.lastIndexOf(".") >= 0 ? currentFilename.substring(currentFilename.lastIndexOf(".")) : ".jpg";
                newFileName = "wallpaper";
            } else {
                newFileName = "wallpaper";
                newFileExtension = ".jpg";
            }
        } else {
            if (currentFilename == null || "".equals(currentFilename)) {
                newFileName = "image";
                newFileExtension = ".jpg";
            } else {
                newFileName = currentFilename;
                newFileExtension = currentFileExtension;
            }
        }

        File externalStoragePublicDirectory;
        // From FROYO on, the platform's public pictures directory is used; older builds build the
        // same location by hand, and both end in the "Makeup Pictures" subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            externalStoragePublicDirectory = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), File.separator + "Makeup Pictures");
        } else {
            externalStoragePublicDirectory = new File(Environment
                    .getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES
                    + File.separator + "Makeup Pictures");
        }
        if (!externalStoragePublicDirectory.exists()) {
            // mkdirs also creates any missing parent directories.
            externalStoragePublicDirectory.mkdirs();
        }


        String newFileLocation = externalStoragePublicDirectory.getAbsolutePath();
        if (newFileLocation != null) {
            newFileLocation = uniqueFilePath(newFileLocation, newFileName, newFileExtension);
        }
        Uri newFileUri = newFileLocation != null ? Uri.parse(newFileLocation) : null;

        File file = null;
        if (newFileUri != null) {
            file = new File(newFileUri.getPath());
        }

        if (file != null) {
            try {
                // openFd reads assets stored uncompressed in the package; any IOException from
                // opening or copying is printed, and the URI is still returned.
                AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(currentPath);

                copyAssetToFile(assetFileDescriptor, file);

                // Asks the media scanner to index the new file; setAsWallpaper then looks it up in
                // MediaStore by its path.
                this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFileUri));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return newFileUri;
        }

        return newFileUri;
    }

    /**
     * If WRITE_EXTERNAL_STORAGE is already granted, it sets the current page as the wallpaper at
     * once; otherwise it requests the permission, after a rationale dialog when the system asks
     * for one, and the answer arrives in onRequestPermissionsResult with code 2.
     */
    private void ensureStoragePermission() {
        // initialize the permission request code
        permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String promptMessage = getString(R.string.file_save_permission_request);
                // One listener serves both buttons; only the positive button requests the
                // permission, and cancel just closes the dialog.
                final DialogInterface.OnClickListener requestPermission = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery80675_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                        }
                    }
                };

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setMessage(promptMessage)
                        .setPositiveButton(android.R.string.ok, requestPermission)
                        .setNegativeButton(android.R.string.cancel, requestPermission)
                        .create()
                        .show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageScrolled(int position, float percentOffset, int positionOffsetPixels) {
        // While dragging, the page at position and the one after it can both be on screen, so both
        // get the current state; updateFragmentCaptions ignores position + 1 when it is past the
        // last page.
        updateFragmentCaptions(position, captionsVisible, false);
        updateFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        viewPager.currentTarget = null;
        updateFragmentCaptions(position, captionsVisible, false);
    }

    /**
     * Positions outside 0 to count - 1 are ignored; instantiateItem returns the existing fragment
     * or builds one through getItem, and records a weak reference to it either way.
     */
    private void updateFragmentCaptions(int position, boolean captionsVisible, boolean animated) {
        if (position < 0 || position >= pagerAdapter.getCount()) {
            return;
        }

        PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter
        .instantiateItem(viewPager, position);
        if (fragment != null) {
            fragment.setCaptionsVisible(captionsVisible, animated);
        }
    }

    /**
     * Fragments are built on demand from the resource arrays; fragmentRefs maps each position to a
     * weak reference so the activity can reach live pages without keeping them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Clears the reference but keeps the map entry; the caption loop treats a cleared
            // reference the same as a missing one.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakRef = fragmentRefs.get(position);
            if (weakRef != null) {
                weakRef.clear();
            }
        }

        @Override
        public final int getCount() {
            // The count is read from the files array on every call; the titles and captions arrays
            // are indexed by the same position in getItem, so they need at least as many entries.
            return getResources().getStringArray(R.array.Gallery80675_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            PhotoViewerFragment fragment = null;

            Resources res = getResources();
            if (res != null) {
                String[] filenames = res.getStringArray(R.array.Gallery80675_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery80675_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery80675_photo_captions);

                if (filenames != null && titles != null && captions != null) {
                    // Uses the same folder prefix as getPhotoAssetPath, and passes the caption
                    // state in effect when the page is created.
                    fragment = PhotoViewerFragment.newInstance("Gallery80675/gallery_568683_182190_80675/" + filenames[position],
                            titles[position], captions[position], captionsVisible, imageCache);
                }
            }

            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the existing fragment when the page already has one; the old
            // reference is cleared and replaced, so the map always points at the newest instance
            // for the position.
            PhotoViewerFragment fragment = (PhotoViewerFragment) super.instantiateItem(container, position);
            if (fragment != null) {
                WeakReference<Fragment> weakRef = fragmentRefs.get(position);
                if (weakRef != null) {
                    weakRef.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return fragment;
        }
    }

    /**
     * Streams the asset to the destination in 8 KB chunks until read returns -1; an IOException is
     * printed and then rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File dstFile) throws IOException {
        final byte data[] = new byte[8192];
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            int count;
            bis = new BufferedInputStream(assetFd.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(dstFile));

            while ((count = bis.read(data)) != -1) {
                bos.write(data, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The input is closed before the output, and closing the buffered output flushes its
            // remaining bytes to the file.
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
     * Returns a chooser wrapping an ACTION_SEND that points at the asset through the app's content
     * provider; it returns null when sharing is off or the position has no asset.
     */
    private Intent createShareIntent(int position) {
        Intent intent = null;
        Intent attachmentIntent = null;

        if (shareAllowed) {
            if (shareAllowed) {
                attachmentIntent = new Intent(Intent.ACTION_SEND);
                attachmentIntent.setType("image/jpeg");
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    attachmentIntent.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("content://brasano.makeup.pictures.app.provider.FileAssetProvider/" + assetPath));
                } else {
                    attachmentIntent = null;
                }
            } else {
                attachmentIntent = null;
            }

            if (attachmentIntent != null) {
                intent = Intent.createChooser(attachmentIntent, getString(R.string.share_using));
            }
        }

        return intent;
    }

    /**
     * Returns the gallery folder prefix plus the file name for a valid position whose entry is not
     * empty; otherwise it returns "", which callers check before using the path.
     */
    private String getPhotoAssetPath(int position) {
        String assetPath = "";
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery80675_photo_files);

        if (position >= 0 && position < photoFiles.length) {
            if (!"".equals(photoFiles[position])) {
                assetPath = "Gallery80675/gallery_568683_182190_80675/" + photoFiles[position];
            }
        }
        return assetPath;
    }

    /**
     * Takes one of two routes. Before GINGERBREAD, and when the helper does not ask for a chooser,
     * it writes the asset straight to WallpaperManager. Otherwise it exports a copy, finds or
     * creates its MediaStore entry and launches an ACTION_ATTACH_DATA chooser, falling back to the
     * helper's screen or a direct write if no activity can take it.
     */
    private void setAsWallpaper(int position) {
        Uri newFileUri = null;
        if (wallpaperAllowed) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    try {
                        // The flag is raised before the write so the receiver's toast fires, and
                        // reset on failure so a later unrelated change shows no toast.
                        wallpaperPending = true;
                        // try-with-resources closes the asset stream even if setStream throws.
                        try (InputStream is = getResources().getAssets().open(assetPath)) {
                            WallpaperManager.getInstance(this).setStream(is);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (wallpaperAllowed) {
                    String assetPath = getPhotoAssetPath(position);
                    if (assetPath != "") {
                        // wallpaperAllowed is true here, so the copy is saved under a "wallpaper"
                        // name in the Pictures subfolder.
                        newFileUri = exportPhotoToPictures(position, wallpaperAllowed);

                        File file = new File(newFileUri.getPath());
                        String filePath = file.getAbsolutePath();

                        ContentResolver cr = this.getContentResolver();
                        String[] proj = {MediaStore.Images.ImageColumns._ID};
                        // Looks up the row whose DATA column equals the copy's absolute path; a
                        // match gives a URI such as EXTERNAL_CONTENT_URI plus "/42" for id 42.
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{filePath}, null);

                        Uri newMediaUri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            newMediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else {
                            // If the file does not exist, add it to the
                            // MediaStore so we can share its Uri.
                            if (file.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, filePath);

                                // If the scanner has not indexed the file yet, a row holding only
                                // its path is inserted so a content URI exists; this happens only
                                // when the file was actually written.
                                newMediaUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (newMediaUri != null) {
                            Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            attachIntent.setDataAndType(newMediaUri, "image/*");
                            attachIntent.putExtra("mimeType", "image/*");
                            // Gives whichever app the user picks read and write access to the
                            // media URI.
                            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK is added to the chooser so the chosen handler starts in its
                            // own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException ex) {
                                // No chooser target: try the fallback handler, else set the wallpaper directly
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        if (assetPath != "") {
                                            try {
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
                                    } catch (NullPointerException npe) {
                                        // ignored
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
