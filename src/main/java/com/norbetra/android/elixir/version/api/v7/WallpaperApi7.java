/*
 * Fetches the current wallpaper as a Drawable through the WallpaperManager obtained at
 * construction.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.norbetra.android.elixir.version.api.WallpaperApi;
import com.norbetra.android.util.Utils;

public class WallpaperApi7 implements WallpaperApi {

    protected Context context;
    protected WallpaperManager manager;

    public WallpaperApi7(Context context) {
        this.context = context;
        this.manager = WallpaperManager.getInstance(context);
    }

    @Override
    public Drawable getWallpaper() {
        Drawable drawable = null;

        // Loading the full wallpaper image can exhaust memory. That error is handed to
        // Utils.handleError, and the method then returns null instead of failing.
        try {
            drawable = manager.getDrawable();
        } catch (OutOfMemoryError e) {
            Utils.handleError(context, e, false, false);
        }

        return drawable;
    }

}
