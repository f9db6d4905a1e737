package melnobex.parrot.wallpapers;

/** Turns the app's optional features off; this build turns none off. */
public final class FeatureGate {
	/**
	 * Always false, so the wallpaper features always stay on.
	 */
	public static boolean isWallpaperDisabled() {
		return false;
	}
}
