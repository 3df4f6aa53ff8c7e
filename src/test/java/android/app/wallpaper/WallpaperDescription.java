package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in its methods, which SDK 35
 * lacks, so WallpaperManager cannot load without it. Only its name is needed.
 */
public final class WallpaperDescription {
}
