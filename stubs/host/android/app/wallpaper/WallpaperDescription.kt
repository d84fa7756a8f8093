// Stand-in for a class of Android 16 that Robolectric 4.18.1's ShadowWallpaperManager names in its
// signatures; SDK 35's android-all lacks it, and without it WallpaperManager cannot load in tests.
package android.app.wallpaper

class WallpaperDescription
