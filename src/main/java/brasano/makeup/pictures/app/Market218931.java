package brasano.makeup.pictures.app;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class Market218931 {

	public void runIntent(final Context aContext) {
		final Context application = aContext.getApplicationContext();
		final Resources resources = application.getResources();
		final String expandedLink = resources.getString(R.string.Market218931_sublink);

		// Amazon links need a mapped target; if there is none, a toast is shown instead.
		if (WallpaperSupport.isAmazonStore()) {
			final String amazonTargetLink = WallpaperSupport.getAmazonLink(expandedLink);
			if (amazonTargetLink.length() > 0) {
				// Try the Amazon app link first, with a web link as backup.
				final String primaryUri = "amzn://apps/" + amazonTargetLink;
				final String backupUri = "http://www.amazon.com/gp/mas/dl/" + amazonTargetLink;

				WallpaperSupport.openLink(aContext, primaryUri, backupUri);
			} else {
				Toast.makeText(aContext, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		} else if (WallpaperSupport.isAlternateStore()) {
			final String slideMeLink = WallpaperSupport.getAlternateStoreLink(aContext, expandedLink);
			if (slideMeLink != null && !slideMeLink.equals("")) {
				// The same URI is used as both primary and backup.
				WallpaperSupport.openLink(aContext, slideMeLink, slideMeLink);
			}
		} else {
			// Try the market:// link first, with a Play Store web link as backup.
			final String marketUri = "market://" + expandedLink;
			final String redirectUri = ((expandedLink.startsWith("details?") || expandedLink.startsWith("developer?")) ? "http://play.google.com/store/apps/" + expandedLink : (expandedLink.startsWith("dev?") ? "https://play.google.com/store/apps/" + expandedLink : "http://play.google.com/store/" + expandedLink));
			WallpaperSupport.openLink(aContext, marketUri, redirectUri);
		}
	}
}
