package brasano.makeup.pictures.app;

import android.app.Activity;
import android.content.Intent;

/**
 * For devices without the "set as" chooser. None is needed here: below API 9 the screens write the
 * photo directly, and when no app takes ATTACH_DATA they write it through WallpaperManager.
 */
public class WallpaperHelper {

	public static boolean useChooser() {
		return false;
	}

	public static boolean hasFallback() {
		return false;
	}

	/** Opens the platform's wallpaper picker. */
	public static void showFallback(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
