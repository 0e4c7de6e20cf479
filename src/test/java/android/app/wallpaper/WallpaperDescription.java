/*
 * Stand-in for an Android 16 class that Robolectric's WallpaperManager shadow names in its
 * signatures but the SDK 35 android-all jar lacks; without it WallpaperManager cannot load in tests.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
