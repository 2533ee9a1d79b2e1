/*
 * Declares one call that returns the current wallpaper as a Drawable.
 */
package com.norbetra.android.elixir.version.api;

import android.graphics.drawable.Drawable;

public interface WallpaperApi {

    public Drawable getWallpaper();

}
