package brasano.makeup.pictures.app;

/**
 * The states of an interstitial ad, as InterstitialHelperBase.getAdState() answers them.
 */
public class AdState {
	public static final int DISABLED = 0;
	public static final int NOT_LOADED = 1;
	public static final int LOADED = 2;
	public static final int SHOWING = 3;
}
