// Stand-in for the ad network, which is not rebuilt here: it serves no banner, so each banner
// slot is hidden, and it holds the app's one interstitial, which serves no ad either.
package brasano.makeup.pictures.app;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public class AdLoader {

	private static final InterstitialHelperBase interstitial = new NoAdInterstitial();

	public static InterstitialHelperBase getInterstitial() {
		return interstitial;
	}

	public static void loadAd(Activity activity, LinearLayout adLayout) {
		adLayout.setVisibility(View.GONE);
	}

	public static void loadAd(Activity activity, LinearLayout adLayout, int placement) {
		loadAd(activity, adLayout);
	}

	/** Asks the interstitial to load the next ad. */
	public static void onInterstitialFinished() {
		interstitial.loadAd();
	}
}
