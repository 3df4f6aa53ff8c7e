package brasano.makeup.pictures.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base class for interstitial ads: decides whether to show an ad or to run the pending action right away.
 */
public abstract class InterstitialHelperBase {

	static AudioServiceReceiver audioReceiver;
	static AudioItem lastAudioItem;
	private Runnable pendingAction;
	static Context appContext;
	boolean adsEnabled = true;

	static boolean audioPending;

	/**
	 * This method shows the interstitial ad if it's enabled.
	 *
	 * @param action the {@link java.lang.Runnable} method to run if we don't have any ads to show.
	 * @return true if the ad can be shown, false otherwise.
	 */
	public final boolean showAdOrRun(final Runnable action) {
		// Kept until a run clears it, so whichever path ends the ad flow runs the action.
		pendingAction = action;
		if (getAdState() == AdState.DISABLED) {
			runPendingAction();
			AdLoader.onInterstitialFinished();
			return false;
		}

		final boolean isAdEnabled = canShowAd();
		// Also covers an ad that is enabled but not loaded, so the caller never waits on an ad
		// that will not appear.
		if(!isAdEnabled || getAdState() == AdState.NOT_LOADED) {
			// Not showing an Ad. Make sure the pending action runs.
			runPendingAction();
			AdLoader.onInterstitialFinished();
		}

		// This reports canShowAd, not whether an ad was actually displayed.
		return isAdEnabled;
	}

	/**
	 * This method allows the subclass to indicate whether the ad is ready to be shown.
	 * @return true if the ad is ready for showing, false otherwise.
	 */
	protected abstract boolean isAdLoaded();

	/**
	 * This method allows the subclass to indicate whether the ad is ready to be shown, or whether it should
	 * be disabled.
	 *
 	 * @return true if the ad is ready for showing, false otherwise.
	 */
	protected abstract boolean canShowAd();

	/**
	 * This method handles the ad specific checks necessary to load the ad.
	 */
	protected abstract void loadAd();

	/**
	 * This method runs the concrete ad code.
	 *
	 * @param activity the activity that the ad should be displayed in.
	 *
	 * @return true if the ad was shown successfully.
	 */
	protected abstract boolean showAd(Activity activity);

	/**
	 * This method allows the implementation to run any hooks once the ad has been dismissed.
	 */
	protected void onAdDismissed() {

	}

	/**
	 * Returns the current ad state as used by the concrete implementation.
	 * @return the ad state.
	 */
	protected abstract int getAdState();

	/**
	 * This method runs the pending method if it's set.
	 */
	private void runPendingAction() {
		if (pendingAction != null) {
			// Cleared after running, so each action runs at most once even if several paths reach
			// here.
			pendingAction.run();
			pendingAction = null;
		}
	}

	/**
	 * This method runs the pending action if the ad is showing.
	 */
	protected final void skipAdFlow() {
		// The action runs only when an ad is showing, but the finished callback fires in every
		// case.
		if(getAdState() == AdState.SHOWING) {
			runPendingAction();
		}
		AdLoader.onInterstitialFinished();
	}

	/**
	 * This method runs the pending action if the ad is loaded or showing.
	 */
	protected final void onAdShown() {
		if(getAdState() == AdState.LOADED || getAdState() == AdState.SHOWING) {
			runPendingAction();
		}
		AdLoader.onInterstitialFinished();
	}

	public static class AudioServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {

			if (intent != null) {
				final String action = intent.getAction();
				if ("".equals(action)) {
					final String stateName = intent.getStringExtra("");
					final AudioService.PlaybackState state = AudioService.PlaybackState.valueOf(stateName);
					switch (state) {
						case Paused:
							// The item is stored only for the first Paused broadcast after
							// audioPending is set; the flag is then cleared.
							if (audioPending) {
								lastAudioItem = intent.getParcelableExtra("");
								audioPending = false;
							}
							break;
						default:
							break;
					}
				}
			}
		}
	}
}
