package brasano.makeup.pictures.app;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens another screen through the interstitial-ad flow, which starts it at once when no ad is
 * served.
 */
public class Navigator {

	public static void navigate(final Activity activity, final Intent intent) {
		AdLoader.getInterstitial().showAdOrRun(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(intent);
			}
		});
	}
}
