// Test host support, not app code: Robolectric 4.18.1's wallpaper shadow names this Android 16
// class, which the SDK 35 runtime lacks; without it WallpaperManager can't load under the tests.
package android.app.wallpaper;

/**
 * Needs no members: the tests only require the class name to resolve.
 */
public final class WallpaperDescription {
}
