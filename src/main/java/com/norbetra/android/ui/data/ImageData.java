/*
 * Holds one image, given as a drawable, bitmap, URI or resource id, and applies it to an ImageView
 * or a RemoteViews slot, or returns it as a Drawable. Each consumer checks the fields in a fixed
 * order and uses the first non-null one, so when several are set the earlier field wins. The order
 * and the set of usable fields differ between consumers.
 */
package com.norbetra.android.ui.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.norbetra.android.util.Utils;

public class ImageData
{

	public Drawable drawable;
	public Bitmap bitmap;
	public Uri uri;
	public Integer res;

	public ImageData()
	{

	}

	public ImageData(Drawable drawable)
	{
		this.drawable = drawable;
	}

	public ImageData(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	public ImageData(Uri uri)
	{
		this.uri = uri;
	}

	public ImageData(Integer res)
	{
		this.res = res;
	}

	public void fillImageView(ImageView imageView)
	{
		try
		{
			// The order is drawable, bitmap, uri, res; when all four are null the view is left
			// unchanged.
			if (drawable != null)
				imageView.setImageDrawable(drawable);
			else if (bitmap != null)
				imageView.setImageBitmap(bitmap);
			else if (uri != null)
				imageView.setImageURI(uri);
			else if (res != null)
				imageView.setImageResource(res);
		}
		catch (OutOfMemoryError e)
		{
			// Decoding a large image can exhaust memory; the error is logged and the view keeps
			// whatever it showed before.
			Utils.log(e);
		}
	}

	public void fillRemoteViews(RemoteViews views, int viewId)
	{
		// The drawable field is never consulted here, so an ImageData holding only a drawable
		// leaves the slot untouched.
		if (bitmap != null)
			views.setImageViewBitmap(viewId, bitmap);
		else if (uri != null)
			views.setImageViewUri(viewId, uri);
		else if (res != null)
			views.setImageViewResource(viewId, res);
	}

	/**
	 * @param res
	 * @return true if current ImageData object is created using specified image
	 *         resource
	 */
	public boolean hasImageRes(Integer res)
	{
		// Returns false when either id is null, so two empty objects never match.
		return (this.res != null) && (res != null) && (this.res.equals(res));
	}

	public Drawable getDrawable(Context context)
	{
		if (drawable != null)
			return drawable;
		// Only drawable and res can produce a Drawable; a bitmap or uri alone ends in null.
		if (res != null)
		{
			Resources resources = context.getResources();
			if (resources != null)
			{
				try
				{
					return resources.getDrawable(res);
				}
				catch (OutOfMemoryError e)
				{
					Utils.log(e);
				}
			}
		}
		return null;
	}

	@Override
	public String toString()
	{
		if (drawable != null)
			return "drawable";
		if (bitmap != null)
			return "bitmap";
		if (uri != null)
			return uri.toString();
		if (res != null)
			return Integer.toString(res);
		return "empty";
	}
}
