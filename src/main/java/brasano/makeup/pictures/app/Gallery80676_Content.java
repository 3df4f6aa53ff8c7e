package brasano.makeup.pictures.app;

import android.Manifest.permission;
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

public class Gallery80676_Content extends AndromoActivity implements ViewPager.OnPageChangeListener
  {
    //--------------------------------------------------------------------------
    private static AndromoActivity.NavigationResolver helper = new AndromoActivity.NavigationResolver();

    //--------------------------------------------------------------------------
    /**
     * Wallpaper Set Receiver
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver
      {
        @Override
        public void onReceive(final Context context, final Intent intent)
          {
            // The wallpaper-changed broadcast also fires for changes made elsewhere. The flag
            // limits the toast to changes this activity started, and it is reset so one request
            // shows at most one toast.
            if (wallpaperPending == true)
              {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
              }
          }
      }

    //--------------------------------------------------------------------------
    /**
     * PhotoPagerAdapter is the adapter which hosts the photo fragments.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
      {
        /**
         * Weak references keyed by page position let the captions toggle reach live pages without
         * keeping destroyed fragments alive.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache;

        //----------------------------------------------------------------------
        /**
         * Constructs a new instance of the PhotoPagerAdapter object.
         *
         * @param fragmentManager The FragmentManager instance.
         */
        public PhotoPagerAdapter(final FragmentManager fragmentManager)
          {
            super(fragmentManager);
            fragmentCache = new HashMap<>();
          }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object)
          {
            super.destroyItem(container, position, object);
            // The entry stays in the map with a cleared referent, and lookups then yield null.
            final WeakReference<Fragment> fragmentReference = fragmentCache.get(position);
            if (fragmentReference != null)
              {
                fragmentReference.clear();
              }
          }

        @Override
        public int getCount()
          {
            // The page count is read from resources on every call, so it always follows the file
            // array.
            final String[] photoFileNames = getResources().getStringArray(R.array.Gallery80676_photo_files);
            return photoFileNames.length;
          }

        @Override
        public Fragment getItem(final int position)
          {
            Fragment fragment = null;
            final Resources resources = Gallery80676_Content.this.getResources();
            if (resources != null)
              {
                final String[] photoFileNames = resources.getStringArray(R.array.Gallery80676_photo_files);
                final String[] photoFileTitles = resources.getStringArray(R.array.Gallery80676_photo_titles);
                final String[] photoFileCaptions = resources.getStringArray(R.array.Gallery80676_photo_captions);
                // All three arrays are indexed by the same position, so they must have at least as
                // many entries as the file array that getCount measures.
                if ((photoFileNames != null) && (photoFileTitles != null) && (photoFileCaptions != null))
                  {
                    // This prefix must stay identical to the one in getPhotoPath, or the viewer
                    // and the share and wallpaper actions would refer to different assets.
                    fragment = PhotoViewerFragment.newInstance("Gallery80676/" + "gallery_568683_182190_80676" + "/" + photoFileNames[position], photoFileTitles[position], photoFileCaptions[position], captionsVisible, imageCache);
                  }
              }
            return fragment;
          }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position)
          {
            // The superclass may return a restored fragment instead of calling getItem, so the
            // cache is refreshed on every call.
            final Object object = super.instantiateItem(container, position);
            if (object != null)
              {
                final PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                // A reference already stored for this position is cleared before being replaced,
                // so stale entries never point at an old fragment.
                WeakReference<Fragment> fragmentReference = fragmentCache.get(position);
                if (fragmentReference != null)
                  {
                    fragmentReference.clear();
                  }
                fragmentCache.put(position, new WeakReference<Fragment>(fragment));
              }
            return object;
          }
      }

    //--------------------------------------------------------------------------
    PhotoPagerAdapter pagerAdapter;

    PhotoViewPager pager;

    /**
     * Starts at -1, meaning no page has been selected.
     */
    int selectedPosition = -1;

    private int permissionRequestCode;

    //--------------------------------------------------------------------------
    /**
     * Read the index from the intent.
     */
    private boolean readIndexFromIntent = true;

    /**
     * Show or hide the wallpaper feature.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();

    /**
     * Show or hide the share feature.
     */
    private boolean shareEnabled = true;

    /**
     * Show or hide the captions feature.
     */
    private boolean captionsDefault = true;

    //--------------------------------------------------------------------------
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Set while a wallpaper change started by this activity is awaiting confirmation.
     */
    private boolean wallpaperPending = false;

    /**
     * This initializer copies the default at construction. onCreate overwrites it with the saved
     * or default state.
     */
    private boolean captionsVisible = captionsDefault;

    private BitmapCache imageCache = null;

    //--------------------------------------------------------------------------
    /**
     * Copy a photo to the Picture directory and return the URI.
     *
     * @param index The index of the photo in the gallery.
     * @return A <code>Uri</code> reference to the photo of null.
     */
    private Uri copyPhotoToPictures(final int index, final boolean isWallpaper)
      {
        Uri photoUri = null;

        String sourceFile = getPhotoPath(index);
        // Identity comparison with the literal: this branch relies on getPhotoPath returning its
        // own initial literal when no path applies, so any other empty string would still pass.
        if (sourceFile != "")
          {
            Uri sourceUri = Uri.parse(sourceFile);
            if (sourceUri != null)
              {
                String destinationFileName = sourceUri.getLastPathSegment();
                // The extension is taken before the name checks below; a file name with no dot
                // gets ".jpg".
                String destinationFileExtension = destinationFileName.lastIndexOf(".") >= 0 ? destinationFileName.substring(destinationFileName.lastIndexOf(".")) : ".jpg";
                String destinationFilePath = null;

                if (isWallpaper == true)
                  {
                    if ((destinationFileName != null) && ("".equals(destinationFileName) == false))
                      {
                        destinationFileExtension = destinationFileName.lastIndexOf(".") >= 0 ? destinationFileName.substring(destinationFileName.lastIndexOf(".")) : ".jpg";
                        destinationFileName = "wallpaper";
                      }
                    else
                      {
                        destinationFileName = "wallpaper";
                        destinationFileExtension = ".jpg";
                      }
                  }
                else
                  {
                    if ((destinationFileName == null) || ("".equals(destinationFileName) == true))
                      {
                        destinationFileName = "image";
                        destinationFileExtension = ".jpg";
                      }
                  }

                final File photoDirectory;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
                  {
                    // Before Froyo there was no public-directory API, so the Pictures path is
                    // built by hand under external storage.
                    photoDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Makeup Pictures");
                  }
                else
                  {
                    // The child starts with a separator. File joins it to the parent, giving the
                    // same "Makeup Pictures" folder as the older branch.
                    photoDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Makeup Pictures");
                  }

                if (photoDirectory.exists() == false)
                  {
                    // The result of mkdirs is ignored. If the folder cannot be made, the copy
                    // later fails with an IOException, which is caught below.
                    photoDirectory.mkdirs();
                  }

                String photoDirectoryPath = photoDirectory.getAbsolutePath();
                if (photoDirectoryPath != null)
                  {
                    // Existing files are never overwritten. A numbered variant is chosen instead.
                    destinationFilePath = uniqueFileUri(photoDirectoryPath, destinationFileName, destinationFileExtension);
                  }

                File destinationFile = null;
                if (destinationFilePath != null)
                  {
                    photoUri = Uri.parse(destinationFilePath);
                    if (photoUri != null)
                      {
                        destinationFile = new File(photoUri.getPath());
                      }
                  }

                if (destinationFile != null)
                  {
                    try
                      {
                        // openFd works only for assets that are stored uncompressed in the
                        // package. A compressed asset throws IOException here.
                        AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(sourceFile);
                        copyAsset(assetFileDescriptor, destinationFile);
                        // Asks the media scanner to index the new copy so that gallery apps can
                        // see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
                      }
                    catch (IOException e)
                      {
                        // On failure the URI is still returned, even though the file may be
                        // missing or partial. Callers check imageFile.exists where that matters.
                        e.printStackTrace();
                      }
                  }
              }
          }

        return photoUri;
      }

    //--------------------------------------------------------------------------
    /**
     * Obtain a unique file name.
     *
     * @param path      The path portion of the URL. Should be directory name only (e.g. no file).
     * @param base      The base portion of the URL.
     * @param extension The extension portion of the URL.
     * @return A string containing a unique file URL.
     *
     */
    private static String uniqueFileUri(final String path, final String base, final String extension)
      {
        int index = 0;

        String fullName = base + extension;
        File file = new File(path, fullName);

        // The counter grows until a name is free. With "wallpaper.jpg" and "wallpaper1.jpg"
        // present, this yields "wallpaper2.jpg". The check and the later write are not atomic.
        while (file.exists())
          {
            index += 1;
            fullName = base + index + extension;
            file = new File(path, fullName);
          }

        // The name comes back as a file URI string, not a plain path.
        return "file://" + path + File.separator + fullName;
      }

    //--------------------------------------------------------------------------
    /**
     * Request the storage permission if needed, otherwise set the current photo as wallpaper.
     */
    private void ensureStoragePermission()
      {
        // Code 2 must match the case in onRequestPermissionsResult and the literal passed in the
        // else branch below.
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
          {
            // The rationale dialog is shown only after an earlier denial. Its positive button
            // repeats the request with the same code.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission.WRITE_EXTERNAL_STORAGE))
              {
                // An explanation is required ...
                String message = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
                {
                  @Override
                  public void onClick(DialogInterface dialog, int which)
                    {
                      switch (which)
                        {
                        case DialogInterface.BUTTON_POSITIVE:
                          ActivityCompat.requestPermissions(Gallery80676_Content.this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                          break;

                        case DialogInterface.BUTTON_NEGATIVE:
                          break;
                        }
                    }
                };

                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
              }
            else
              {
                ActivityCompat.requestPermissions(this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, 2);
              }
          }
        else
          {
            // With the permission already granted, the action runs at once. Otherwise it resumes
            // in onRequestPermissionsResult.
            setAsWallpaper(pager.getCurrentItem());
          }
      }

    //--------------------------------------------------------------------------
    /**
     * Refresh a fragment
     *
     * @param index     The fragment to refresh.
     */
    private void refreshFragment(final int index, final boolean visible, final boolean overlaysEnabled)
      {
        // The bounds check lets callers pass position + 1 on the last page without an error.
        if ((index >= 0) && (index < pagerAdapter.getCount()))
          {
            // instantiateItem returns the already attached fragment when there is one, and also
            // updates the weak cache.
            final PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if (fragment != null)
              {
                fragment.setCaptionsVisible(visible, overlaysEnabled);
              }
          }
      }

    //--------------------------------------------------------------------------
    /**
     * Copy an asset file to a destination file.
     *
     * @param assetFileDescriptor An <code>AssetFileDescriptor</code> for the asset file to be copied.
     * @param destinationFile     A <code>File</code> for the destination file to receieve the copied asset file.
     * @throws IOException
     */
    private static void copyAsset(final AssetFileDescriptor assetFileDescriptor, final File destinationFile) throws IOException
      {
        BufferedOutputStream outputStream = null;
        BufferedInputStream inputStream = null;
        try
          {
            // The copy is streamed in 8 KB chunks, so large photos never need to fit in memory at
            // once.
            final byte[] buffer = new byte[8192];
            int length = -1;
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));
            while ((length = inputStream.read(buffer)) != -1)
              {
                outputStream.write(buffer, 0, length);
              }
          }
        catch (IOException e)
          {
            e.printStackTrace();
            // The exception is rethrown so the caller skips the media-scan broadcast.
            throw e;
          }
        finally
          {
            // The input stream is closed first. If that close throws, the output stream is not
            // closed.
            try
              {
                if (inputStream != null)
                  {
                    inputStream.close();
                  }
                if (outputStream != null)
                  {
                    outputStream.close();
                  }
              }
            catch (IOException e)
              {
                e.printStackTrace();
                throw e;
              }
          }
      }

    //--------------------------------------------------------------------------
    /**
     * Create the share intent.
     */
    private Intent createShareIntent(int index)
      {
        Intent intent = null;
        if (shareEnabled == true)
          {
            Intent sendIntent = null;

            if (shareEnabled == true)
              {
                sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                String sourceFile = getPhotoPath(index);

                // Same identity test as in copyPhotoToPictures. With no asset path, no share
                // intent is built and null is returned.
                if (sourceFile != "")
                  {
                    // The content URI is built from the provider authority plus the asset path.
                    // This lets the receiving app read the bundled asset without copying it to
                    // storage.
                    Uri sourceUri = Uri.parse("content://brasano.makeup.pictures.app.provider.FileAssetProvider/" + sourceFile);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, sourceUri);
                  }
                else
                  {
                    sendIntent = null;
                  }
              }

            if (sendIntent != null)
              {
                intent = Intent.createChooser(sendIntent, getString(R.string.share_using));
              }
          }

        return intent;
      }

    //--------------------------------------------------------------------------
    /**
     * Get the photo path for the specified photo index.
     *
     * @param index The index of the photo in the array of photo paths.
     * @return A string containing the path to the photo or an empty string.
     */
    private String getPhotoPath(final int index)
      {
        // Callers compare the result against the literal by identity, so the no-path result must
        // stay this exact literal.
        String photoPath = "";

        final String[] photoFileNames = getResources().getStringArray(R.array.Gallery80676_photo_files);
        // Out-of-range indexes, including the pager's -1, yield the empty result instead of
        // throwing.
        if ((index >= 0) && (index < photoFileNames.length))
          {
            // An empty entry is skipped.
            if (!"".equals(photoFileNames[index]))
              {
                // The asset path is the gallery folder, the fixed subfolder, then the file name.
                // Entry "a.jpg" gives "Gallery80676/gallery_568683_182190_80676/a.jpg". This must
                // match the prefix built in getItem.
                photoPath = "Gallery80676" + "/" + "gallery_568683_182190_80676" + "/" + photoFileNames[index];
              }
          }

        return photoPath;
      }

    //--------------------------------------------------------------------------
    /**
     * Set the specified image as the wallpaper.
     *
     * @param index The index of the photo in the array of photo paths.
     */
    private void setAsWallpaper(int index)
      {
        if (wallpaperEnabled == true)
          {
            // This direct path is used only on devices older than Gingerbread that cannot handle
            // an attach-data request. All other devices copy the photo out and hand it to a
            // chooser.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (WallpaperHelper.useChooser() == false))
              {
                final String photoPath = getPhotoPath(index);
                if (photoPath != "")
                  {
                    try
                      {
                        // The flag is set before setStream so the broadcast it triggers finds it
                        // set. It is cleared again if opening or setting fails.
                        wallpaperPending = true;
                        try (final InputStream inputStream = getResources().getAssets().open(photoPath))
                          {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                          }
                        getActivityTitleForAnalytics();
                      }
                    catch (final IOException e)
                      {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                      }
                  }
              }
            else if (wallpaperEnabled == true)
              {
                final String photoPath = getPhotoPath(index);
                if (photoPath != "")
                  {
                    // The wallpaper flag, which is true on this path, is passed as
                    // isWallpaper, so the copy is named "wallpaper" plus the source
                    // extension.
                    final Uri pictureUri = copyPhotoToPictures(index, wallpaperEnabled);
                    // copyPhotoToPictures can return null, for example when the asset path is
                    // empty. getPath on that result would then throw here.
                    final File imageFile = new File(pictureUri.getPath());
                    final String filePath = imageFile.getAbsolutePath();
                    final ContentResolver contentResolver = getContentResolver();
                    // The copied file is looked up in the media store by its absolute path, so an
                    // existing entry is reused instead of being inserted twice.
                    final Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
                    Uri mediaUri;
                    if (cursor != null && cursor.moveToFirst())
                      {
                        int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                      }
                    else if (imageFile.exists())
                      {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        mediaUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                      }
                    else
                      {
                        mediaUri = null;
                      }
                    if (cursor != null)
                      {
                        cursor.close();
                      }

                    if (mediaUri != null)
                      {
                        final Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        setWallpaperIntent.setDataAndType(mediaUri, "image/*");
                        setWallpaperIntent.putExtra("mimeType", "image/*");
                        // The receiving app needs the URI grants to read the media entry.
                        setWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        final Intent chooserIntent = Intent.createChooser(setWallpaperIntent, getString(R.string.set_as_chooser_title));
                        // A new task is required for the chooser. Without it, launching from some
                        // contexts fails.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try
                          {
                            startActivity(chooserIntent);
                          }
                        catch (final ActivityNotFoundException e)
                          {
                            if (WallpaperHelper.hasFallback() == true)
                              {
                                WallpaperHelper.showFallback(this);
                              }
                            else
                              {
                                try
                                  {
                                    // photoPath was already checked at the top of this branch, so
                                    // this test always passes here.
                                    if (photoPath != "")
                                      {
                                        try
                                          {
                                            wallpaperPending = true;
                                            try (final InputStream inputStream = getResources().getAssets().open(photoPath))
                                              {
                                                WallpaperManager.getInstance(this).setStream(inputStream);
                                              }
                                            getActivityTitleForAnalytics();
                                          }
                                        catch (final IOException ex)
                                          {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                          }
                                      }
                                  }
                                catch (final NullPointerException ex)
                                  {
                                  }
                              }
                          }
                      }
                  }
              }
          }
      }

    //--------------------------------------------------------------------------
    @Override
    public void onBackPressed()
      {
        super.onBackPressed();
      }

    //--------------------------------------------------------------------------
    @Override
    protected boolean isDetailActivity()
      {
        return true;
      }

    //--------------------------------------------------------------------------
    @Override
    protected boolean isParentReachable()
      {
        return helper.isReachable(this, "material");
      }

    //--------------------------------------------------------------------------
    @Override
    protected boolean getHandleCustomWindowColor()
      {
        return false;
      }

    //--------------------------------------------------------------------------
    @Override
    public String[] getParentClassNamesArray()
      {
        return getResources().getStringArray(R.array.activity_000_classes);
      }

    //--------------------------------------------------------------------------
    @Override
    protected String getActivityTypeForAnalytics()
      {
        return "Photo";
      }

    //--------------------------------------------------------------------------
    @Override
    protected String getActivityTitleForAnalytics()
      {
        return getString(R.string.Gallery80676_activity_title);
      }

    //--------------------------------------------------------------------------
    @Override
    protected boolean isToolbarEnabled()
      {
        return true;
      }

    //--------------------------------------------------------------------------
    @Override
    protected int getDetailOverridesResId()
      {
        int overridesId = super.getDetailOverridesResId();
        // Unpinned detail styles are swapped for their pinned versions, and all other styles pass
        // through unchanged.
        if (overridesId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
          {
            overridesId = R.style.DetailOverrides_PinnedWithBackgroundImage;
          }
        else if (overridesId == R.style.DetailOverrides_UnpinnedNoImage)
          {
            overridesId = R.style.DetailOverrides_PinnedNoImage;
          }
        return overridesId;
      }

    //--------------------------------------------------------------------------
    /**
     * Called when the activity is starting.  This is where most initialization
     * should go: calling {@link #setContentView} to inflate the activity's UI,
     * using {@link #findViewById} to programmatically interact with widgets in the
     * UI, calling {@link #managedQuery} to retrieve cursors for data being
     * displayed, etc.
     * <p/>
     * <p>You can call {@link #finish} from within this function, in
     * which case onDestroy() will be immediately called without any of the rest
     * of the activity lifecycle ({@link #onStart}, {@link #onResume}, {@link
     * #onPause}, etc) executing.
     * <p/>
     * <p><em>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</em></p>
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in {@link #onSaveInstanceState}.  <b><i>Note: Otherwise it is null.</i></b>
     * @see #onStart
     * @see #onSaveInstanceState
     */
    @Override
    public void onCreate(final Bundle savedInstanceState)
      {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery80676_activity_title);

        if (savedInstanceState != null)
          {
            // The saved state takes priority over the default. A missing key falls back to
            // visible.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
          }
        else
          {
            captionsVisible = captionsDefault;
          }

        imageCache = BitmapCache.getInstance(this);

        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver is live for the whole
        // life of the activity.
        registerReceiver(wallpaperReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = (PhotoViewPager) findViewById(R.id.pager);
        // A 16 dp gap between pages is converted to pixels for this screen's density.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (readIndexFromIntent == true)
          {
            final Bundle bundle = this.getIntent().getExtras();
            int index = -1;
            if (bundle != null)
              {
                index = bundle.getInt("index_position", -1);
              }
            // The intent index is used only when present. It is not range-checked, and the pager
            // clamps an out-of-range value.
            if (index != -1)
              {
                pager.setCurrentItem(index, false);
              }
          }

        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdConfig.CONTENT);
      }

    //--------------------------------------------------------------------------
    /**
     * Called when the activity is ready to be destroyed.
     *
     * @note Derived classes must call through to the super class's
     * implementation of this method. If they do not, an exception will be
     * thrown.
     */
    @Override
    public void onDestroy()
      {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
      }

    //--------------------------------------------------------------------------
    /**
     * Called when the activity will start interacting with the user.
     * At this point your activity is at the top of the activity stack, with user input going to it.
     * Always followed by onPause.
     *
     * @note Derived classes must call through to the super class's
     * implementation of this method. If they do not, an exception will be
     * thrown.
     */
    @Override
    protected void onResume()
      {
        super.onResume();
      }

    //--------------------------------------------------------------------------
    /**
     * Called when the activity loses focus.
     * This is usually followed by onStop() or onResume().
     *
     * @note Derived classes must call through to the super class's
     * implementation of this method. If they do not, an exception will be
     * thrown.
     */
    @Override
    protected void onPause()
      {
        super.onPause();
      }

    //--------------------------------------------------------------------------
    /**
     * Called when the activity is becoming visible to the user.
     * Followed by onResume() if the activity invoked is in the foreground, or onStop() if it invoked is hidden.
     *
     * @note Derived classes must call through to the super class's
     * implementation of this method. If they do not, an exception will be
     * thrown.
     */
    @Override
    protected void onStart()
      {
        super.onStart();
      }

    //--------------------------------------------------------------------------
    /**
     * Called when another activity takes focus.
     * This activity is about to be "paused". Followed by either onRestart() if the activity is coming back to interact with the user, or by onDestroy() if this activity is going away.
     *
     * @note Derived classes must call through to the super class's
     * implementation of this method. If they do not, an exception will be
     * thrown.
     */
    @Override
    protected void onStop()
      {
        super.onStop();
      }

    //--------------------------------------------------------------------------
    /**
     * Called to retrieve per-instance state from an activity before being killed so that the state can be restored in onCreate(Bundle) or onRestoreInstanceState(Bundle) (the Bundle populated by this method will be passed to both).
     *
     * @param outState A Bundle in which to place your saved state.
     * @note Derived classes must call through to the super class's
     * implementation of this method. If they do not, an exception will be
     * thrown.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState)
      {
        super.onSaveInstanceState(outState);
        if (outState != null)
          {
            outState.putBoolean("CaptionState", captionsVisible);
          }
      }

    //--------------------------------------------------------------------------
    /**
     * This method is called after onStart() when the activity is being re-initialized from a previously saved
     * state, given here in savedInstanceState. Most implementations will simply use
     * onCreate(Bundle) to restore their state, but it is sometimes convenient to do it here after all of the
     * initialization has been done or to allow subclasses to decide whether to use your default implementation.
     * The default implementation of this method performs a restore of any view state that had previously been
     * frozen by onSaveInstanceState(Bundle).
     *
     * @param state The previously saved state.
     * @note This method is called between onStart() and onPostCreate(Bundle).
     * @see #onCreate
     * @see #onPostCreate
     * @see #onResume
     * @see #onSaveInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle state)
      {
        if (state != null)
          {
            // This is read before the superclass restores the fragments, so restored pages see the
            // saved caption state.
            captionsVisible = state.getBoolean("CaptionState", true);
          }
        super.onRestoreInstanceState(state);
      }

    //--------------------------------------------------------------------------
    /**
     * Set the content view that the Activity will display.
     */
    @Override
    protected void setContentView()
      {
        setContentView(R.layout.photo_main);
      }

    //--------------------------------------------------------------------------
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
      {
        // Both the page at position and the next one can be visible during a drag, so both get the
        // current caption state.
        refreshFragment(position + 0, captionsVisible, false);
        refreshFragment(position + 1, captionsVisible, false);
      }

    //--------------------------------------------------------------------------
    @Override
    public void onPageScrollStateChanged(int state)
      {
      }

    //--------------------------------------------------------------------------
    @Override
    public void onPageSelected(int position)
      {
        // Clears the pager's current target before refreshing the newly selected page.
        pager.currentTarget = null;
        refreshFragment(position, captionsVisible, false);
      }

    //--------------------------------------------------------------------------
    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo)
      {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled == true)
          {
            // The action is told apart by group ID, not item ID, because every item here has ID 0.
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
          }

        if (shareEnabled == true)
          {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
          }
      }

    //--------------------------------------------------------------------------
    @Override
    public boolean onContextItemSelected(final MenuItem item)
      {
        boolean consumed = true;

        final int position = pager.getCurrentItem();
        // getCurrentItem does not return -1 for a set adapter, so in practice this check always
        // passes.
        if (position != -1)
          {
            // The group IDs match those given in onCreateContextMenu: 1 is wallpaper and 3 is
            // share. Group 2 is consumed with no action.
            switch (item.getGroupId())
              {
              case 1:
                if (wallpaperEnabled == true)
                  {
                    ensureStoragePermission();
                  }
                break;

              case 2:
                break;

              case 3:
                if (shareEnabled == true)
                  {
                    Intent intent = createShareIntent(position);
                    if (intent != null)
                      {
                        startActivity(intent);
                      }
                  }
                break;

              default:
                consumed = super.onContextItemSelected(item);
              }
          }
        else
          {
            consumed = super.onContextItemSelected(item);
          }

        return consumed;
      }

    //--------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
      {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null)
          {
            // The captions toggle is removed when captions default to off, so this flag also acts
            // as the feature switch.
            if (captionsDefault == false)
              {
                menu.removeItem(R.id.captions);
              }

            if (wallpaperEnabled == false)
              {
                menu.removeItem(R.id.set_as_wallpaper);
              }
          }

        // The share item is added in code after inflation, so it appears even though the menu
        // resource does not declare it.
        if (shareEnabled == true)
          {
            final MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null)
              {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null)
                  {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                  }
              }
          }

        return super.onCreateOptionsMenu(menu);
      }

    //--------------------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
      {
        boolean consumed = true;

        int currentPageIndex = 0;
        switch (item.getItemId())
          {
          case R.id.captions:
            // The current page is refreshed with overlays enabled. Other live pages are updated
            // without them, through the weak cache.
            captionsVisible = !captionsVisible;
            currentPageIndex = this.pager.getCurrentItem();
            refreshFragment(currentPageIndex, captionsVisible, true);
            for (int index = 0; index < pagerAdapter.getCount(); index++)
              {
                WeakReference<Fragment> fragmentReference = pagerAdapter.fragmentCache.get(index);
                PhotoViewerFragment fragment = (PhotoViewerFragment) (fragmentReference != null ? fragmentReference.get() : null);
                // Pages whose fragments were already destroyed or collected are skipped. They get
                // the current state from getItem or onPageScrolled when they are recreated.
                if ((index != currentPageIndex) && (fragment != null))
                  {
                    fragment.setCaptionsVisible(captionsVisible, false);
                  }
              }
            break;

          case R.id.set_as_wallpaper:
            ensureStoragePermission();
            break;

          case R.id.share:
            // createShareIntent returns null when sharing is off or there is no path.
            // startActivity is called here without checking for null, unlike in the context-menu
            // handler.
            startActivity(createShareIntent(this.pager.getCurrentItem()));
            break;

          default:
            consumed = super.onOptionsItemSelected(item);
          }

        return consumed;
      }

    //--------------------------------------------------------------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
      {
        switch (requestCode)
          {
          case 2:
            {
              // If request is cancelled, the result arrays are empty.
              if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                  // The current page is read again at this point, because the user may have swiped
                  // while the permission prompt was showing.
                  setAsWallpaper(pager.getCurrentItem());
                }
              break;
            }

          default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
          }
      }
  }
