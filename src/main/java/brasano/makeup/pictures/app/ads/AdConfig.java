/*
 * Names ad placements as int constants; CONTENT has the value 1.
 */
package brasano.makeup.pictures.app.ads;

/**
 * Ad placements.
 */
public class AdConfig {
	public static final int CONTENT = 1;
}
