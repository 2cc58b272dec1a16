// Host gap, test class path only: Robolectric 4.18.1's WallpaperManager shadow names this class,
// which the SDK 35 android-all jar lacks, so WallpaperManager.getInstance fails without it.
package android.app.wallpaper;

/**
 * Has no members, unlike the platform class of this name.
 */
public final class WallpaperDescription {
}
