/*
 * Holds an image in one of four forms (drawable, bitmap, URI or resource id) and puts it into an
 * ImageView or RemoteViews, or turns it into a Drawable. Each method checks the fields in a fixed
 * order, drawable before bitmap before URI before resource, so when several are set only the first
 * non-null one is used.
 */
package com.norbetra.android.elixir.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.norbetra.android.util.Utils;

public class ImageData {

	public Drawable imageDrawable;
	public Bitmap imageBitmap;
	public Uri imageUri;
	public Integer imageRes;

	public ImageData() {
	}

	public ImageData(Drawable imageDrawable) {
		this.imageDrawable = imageDrawable;
	}

	public ImageData(Bitmap imageBitmap) {
		this.imageBitmap = imageBitmap;
	}

	public ImageData(Integer imageRes) {
		this.imageRes = imageRes;
	}

	public ImageData(Uri imageUri) {
		this.imageUri = imageUri;
	}

	/**
	 * Out-of-memory errors thrown while setting the image are logged instead of passed on.
	 */
	public void fillImageView(ImageView iv) {
		try {
			if (imageDrawable != null)
				iv.setImageDrawable(imageDrawable);
			else if (imageBitmap != null)
				iv.setImageBitmap(imageBitmap);
			else if (imageUri != null)
				iv.setImageURI(imageUri);
			else if (imageRes != null) iv.setImageResource(imageRes);
		} catch (OutOfMemoryError oome) {
			Utils.log(oome);
		}
	}

	/**
	 * The drawable form is skipped because RemoteViews has no drawable setter, so an instance
	 * holding only a drawable leaves the view untouched.
	 */
	public void fillRemoteViews(RemoteViews views, int imageViewId) {
		if (imageBitmap != null)
			views.setImageViewBitmap(imageViewId, imageBitmap);
		else if (imageUri != null)
			views.setImageViewUri(imageViewId, imageUri);
		else if (imageRes != null) views.setImageViewResource(imageViewId, imageRes);
	}

	/**
	 * Returns false when either id is null, so two missing ids never count as a match.
	 */
	public boolean hasImageRes(Integer imageRes) {
		return (this.imageRes != null && imageRes != null && this.imageRes.equals(imageRes));
	}

	/**
	 * Bitmap and URI forms are not converted and give null, and so does a resource load that runs
	 * out of memory.
	 */
	public Drawable getDrawable(Context context) {
		if (imageDrawable != null)
			return imageDrawable;
		else if (imageRes != null) {
			Resources res = context.getResources();
			if (res != null) try {
				return res.getDrawable(imageRes);
			} catch (OutOfMemoryError oome) {
				Utils.log(oome);
			}
		}

		return null;
	}

	@Override
	public String toString() {
		return (imageDrawable != null ? "drawable" : (imageBitmap != null ? "bitmap" : (imageUri != null ? imageUri
				.toString() : (imageRes != null ? Integer.toString(imageRes) : "empty"))));
	}

}
