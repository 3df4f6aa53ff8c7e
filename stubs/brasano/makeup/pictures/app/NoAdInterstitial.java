// Stand-in for the ad network's interstitial, which is not rebuilt here: ads are disabled, so
// showAdOrRun runs each action at once.
package brasano.makeup.pictures.app;

import android.app.Activity;

public class NoAdInterstitial extends InterstitialHelperBase {

	@Override
	protected boolean isAdLoaded() {
		return false;
	}

	@Override
	protected boolean canShowAd() {
		return false;
	}

	@Override
	protected void loadAd() {
	}

	@Override
	protected boolean showAd(Activity activity) {
		return false;
	}

	@Override
	protected int getAdState() {
		return AdState.DISABLED;
	}
}
