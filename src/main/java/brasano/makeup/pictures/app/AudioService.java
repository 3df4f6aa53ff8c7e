package brasano.makeup.pictures.app;

/**
 * Audio playback, as far as InterstitialHelperBase.AudioServiceReceiver reads it: nothing in this
 * app plays audio.
 */
public class AudioService {

	public enum PlaybackState {
		Playing, Paused
	}
}
