/*
 * Gives the shadow a class to load. getCropHints always returns a new, empty map.
 */
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * Host fix for tests only: Robolectric 4.18.1's WallpaperManager shadow names this API 36 class,
 * which SDK 35 lacks, so WallpaperManager.getInstance would fail with NoClassDefFoundError.
 */
public final class WallpaperDescription {
	public SparseArray<Rect> getCropHints() {
		return new SparseArray<>();
	}
}
