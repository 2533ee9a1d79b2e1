/*
 * Loads images from a content Uri and draws drawables into square bitmaps the size of the system's
 * app icon dimension.
 */
package com.norbetra.android.elixir.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.norbetra.android.util.Utils;

import java.io.InputStream;

/**
 * Bitmaps for icons and images picked by the user.
 */
public class BitmapUtil {

	/**
	 * Null when the image can't be read.
	 */
	public static Bitmap loadBitmap(Context context, Uri uri) {
		try {
			// A missing or unreadable Uri throws here; the catch turns that into a logged null,
			// and decodeStream itself returns null for undecodable data.
			InputStream is = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Utils.log(e);
			return null;
		}
	}

	public static Bitmap createIconBitmap(Context context, Bitmap bitmap) {
		return createIconBitmap(context, new BitmapDrawable(context.getResources(), bitmap));
	}

	/**
	 * Draws the drawable into a bitmap of the launcher icon size, scaled to fit and centered.
	 */
	public static Bitmap createIconBitmap(Context context, Drawable drawable) {
		int size = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Drawables without an intrinsic size, such as color drawables, report -1 and are drawn
		// filling the whole square.
		if (width <= 0 || height <= 0) {
			width = size;
			height = size;
		}
		// For example, with size 48 a 96x48 drawable gives scale min(0.5, 1) = 0.5, so w=48, h=24,
		// left=0 and top=12.
		float scale = Math.min((float) size / width, (float) size / height);
		// At least 1 pixel, so very thin drawables still get bounds that are not empty.
		int w = Math.max(1, Math.round(width * scale));
		int h = Math.max(1, Math.round(height * scale));
		Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(icon);
		int left = (size - w) / 2;
		int top = (size - h) / 2;
		drawable.setBounds(left, top, left + w, top + h);
		drawable.draw(canvas);
		return icon;
	}

}
