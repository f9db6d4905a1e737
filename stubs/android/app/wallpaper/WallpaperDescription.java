// Stand-in for an Android 16 class that Robolectric 4.18.1's wallpaper manager shadow names but the
// SDK 35 android-all jar lacks; without it WallpaperManager cannot load under Robolectric.
package android.app.wallpaper;

public final class WallpaperDescription {
}
