/*
 * Builds one photo page from its arguments and shows the photo from BitmapCache, or starts an
 * ImageLoadTask for it. The asset path, title, caption and caption visibility all live in the
 * arguments, so a page rebuilt after recreation shows the same content. setCaptionsVisible updates
 * both the arguments and, when a view exists, the live panel.
 */
package brasano.makeup.pictures.app;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo screen: the photo, its title and its caption. Its arguments keep them, and
 * the caption state, when the page is made again after the activity is recreated.
 */
public class PhotoViewerFragment extends Fragment {

	private static final String ASSET_PATH = "assetPath";
	private static final String TITLE = "title";
	private static final String CAPTION = "caption";
	private static final String CAPTIONS_VISIBLE = "captionsVisible";

	/**
	 * Not kept in the arguments, so after recreation it is null until onCreateView fetches the
	 * shared instance.
	 */
	private BitmapCache cache;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, BitmapCache cache) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle arguments = new Bundle();
		arguments.putString(ASSET_PATH, assetPath);
		arguments.putString(TITLE, title);
		arguments.putString(CAPTION, caption);
		arguments.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
		fragment.setArguments(arguments);
		fragment.cache = cache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		View page = inflater.inflate(R.layout.photo_page, container, false);
		((TextView) page.findViewById(R.id.title)).setText(arguments.getString(TITLE));
		((TextView) page.findViewById(R.id.caption)).setText(arguments.getString(CAPTION));
		page.findViewById(R.id.caption_panel).setVisibility(arguments.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

		if (cache == null) {
			cache = BitmapCache.getInstance(getActivity());
		}
		String assetPath = arguments.getString(ASSET_PATH);
		ImageView photo = (ImageView) page.findViewById(R.id.photo);
		// The tag is set before loading. ImageLoadTask only shows its result while the tag still
		// equals this path.
		photo.setTag(assetPath);
		BitmapDrawable image = cache.load(assetPath, new ImageLoadTask(photo, assetPath));
		if (image != null) {
			photo.setImageDrawable(image);
			// A memory hit starts no task, so the tag is cleared here, as ImageLoadTask does after
			// its own load.
			photo.setTag(null);
		}
		// A long press opens the screen's context menu (wallpaper, share).
		registerForContextMenu(photo);
		return page;
	}

	/** Shows or hides the title and caption, fading them when animate. */
	public void setCaptionsVisible(boolean visible, boolean animate) {
		// Written first, so a page made later, or made again, starts in this state even when no
		// view exists yet.
		getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
		// getView() is null before onCreateView or after the view is destroyed. In that case only
		// the arguments change.
		View captions = getView() == null ? null : getView().findViewById(R.id.caption_panel);
		if (captions != null) {
			if (animate) {
				AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
				fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
				captions.startAnimation(fade);
			}
			// Visibility is set right after starting the fade. GONE still lets the fade-out run,
			// since a running animation keeps drawing the view.
			captions.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
