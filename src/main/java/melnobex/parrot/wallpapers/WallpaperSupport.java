package melnobex.parrot.wallpapers;

import android.app.Activity;

/** How the gallery sets a wallpaper beside its own "set as" chooser. */
public final class WallpaperSupport {
	/** Before Android 2.3 the wallpaper manager is used, unless the chooser is preferred; it is not. */
	public static boolean isChooserPreferred() {
		return false;
	}

	/** This app has no fallback of its own; with no "set as" app, the wallpaper manager sets it. */
	public static boolean canHandleFallback() {
		return false;
	}

	/**
	 * The body is empty, in line with canHandleFallback answering false.
	 */
	public static void handleFallback(Activity activity) {
	}
}
