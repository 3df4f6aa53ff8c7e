/*
 * Robolectric tests of three app rules: the interstitial runs the given action itself when it
 * serves no ad, grid thumbnails decode as ARGB_8888 under native graphics, and the audio receiver
 * clears the remembered item only on a pause that follows a pending flag.
 */
package brasano.makeup.pictures.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static brasano.makeup.pictures.app.Screens.app;
import static brasano.makeup.pictures.app.Screens.gridItems;
import static brasano.makeup.pictures.app.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void showAdOrRunRunsTheActionOnceWhenNoAdIsServed() {
		// A one-element array lets the anonymous Runnable count its runs, since it can only
		// capture effectively final locals.
		final int[] runs = {0};
		assertFalse(AdLoader.getInterstitial().showAdOrRun(new Runnable() {
			@Override
			public void run() {
				runs[0]++;
			}
		}));
		assertEquals(1, runs[0]);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imagesDecodeAsArgb8888AsGlideConfigurationSets() {
		// Runs AsyncTask background work inline on the calling thread; the results it posts to the
		// main looper are then handled by idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity grid = Robolectric.buildActivity(Gallery80672.class).setup().get();
		idle();
		ImageView thumbnail = (ImageView) gridItems(grid).getChildAt(0).findViewById(R.id.thumbnail);
		assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getConfig());
	}

	/** The receiver's action and extras are hidden in the code as "": the state and the item share that extra. */
	@Test
	public void audioReceiverKeepsTheItemOnlyOnTheFirstPausedAfterAudioPending() {
		InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
		AudioItem kept = new AudioItem();
		// lastAudioItem and audioPending are static, so each step sets them itself rather than
		// relying on what earlier tests left.
		InterstitialHelperBase.lastAudioItem = kept;
		InterstitialHelperBase.audioPending = false;
		receiver.onReceive(app(), state("Paused"));
		assertSame(kept, InterstitialHelperBase.lastAudioItem);

		InterstitialHelperBase.audioPending = true;
		// A non-paused state while pending leaves both the item and the flag as they were.
		receiver.onReceive(app(), state("Playing"));
		assertSame(kept, InterstitialHelperBase.lastAudioItem);
		assertTrue(InterstitialHelperBase.audioPending);

		receiver.onReceive(app(), state("Paused"));
		assertNull(InterstitialHelperBase.lastAudioItem);
		assertFalse(InterstitialHelperBase.audioPending);
	}

	private static Intent state(String playbackState) {
		return new Intent("").putExtra("", playbackState);
	}
}
