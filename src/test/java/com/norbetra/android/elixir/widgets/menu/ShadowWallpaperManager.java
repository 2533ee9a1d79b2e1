package com.norbetra.android.elixir.widgets.menu;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Robolectric 4.18's own WallpaperManager shadow holds fields of android.app.wallpaper.WallpaperDescription, a class
 * that SDK 35 lacks, so under SDK 35 WallpaperManager fails to load, and once it failed it stays unloadable for every
 * later test of the run. This shadow takes its place for all tests (robolectric.properties) and keeps the wallpaper
 * set last, as the wallpaper service does: none until one is set.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {

    static Bitmap wallpaper;

    @Implementation
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        wallpaper = fullImage;
        return 1;
    }

    @Implementation
    protected Drawable getDrawable() {
        return wallpaper == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), wallpaper);
    }

    @Implementation
    protected void clear() {
        wallpaper = null;
    }

    @Resetter
    public static void reset() {
        wallpaper = null;
    }
}
