package brasano.makeup.pictures.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * The store and wallpaper settings of this build, which is for Google Play, and the opening of
 * store links.
 */
public class WallpaperSupport {

	public static boolean isDisabled() {
		return false;
	}

	public static boolean isAmazonStore() {
		return false;
	}

	public static boolean isAlternateStore() {
		return false;
	}

	/** Maps details?id=P to android?p=P and search?q=Q to android?s=Q; "" for any other link. */
	public static String getAmazonLink(String sublink) {
		if (sublink.startsWith("details?id=")) {
			return "android?p=" + sublink.substring("details?id=".length());
		}
		if (sublink.startsWith("search?q=")) {
			return "android?s=" + sublink.substring("search?q=".length());
		}
		return "";
	}

	/** Maps details?id=P to sam://details?id=P; "" for any other link. */
	public static String getAlternateStoreLink(Context context, String sublink) {
		return sublink.startsWith("details?id=") ? "sam://" + sublink : "";
	}

	/** Views the primary link; when no app takes it, the backup; when neither, a toast says so. */
	public static void openLink(Context context, String primary, String backup) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(primary)));
		} catch (ActivityNotFoundException e) {
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(backup)));
			} catch (ActivityNotFoundException e2) {
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
