/*
 * Reads the stored theme index from the default shared preferences, falling back to 0 when none is
 * stored.
 */
package brasano.makeup.pictures.app;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's stored settings.
 */
public class AppSettings {

	public static int getThemeIndex(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("theme_index", 0);
	}
}
