/*
 * Holds one icon source (a bitmap, a URI, or a resource id tagged with an icon-pack key) and puts
 * it into an ImageView or a RemoteViews slot. The public fill methods first find the pack to use,
 * either the one chosen for a widget type or one passed in directly.
 * IconPackUtil.getCustomizedImage then swaps in that pack's file when one exists. The result goes
 * to a static filler that uses the first non-null source.
 */
package com.norbetra.android.elixir.iconpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.util.Utils;

public class IconData {
	
	/**
	 * Sources are checked in field order: a bitmap wins over a URI, and a URI wins over a
	 * resource. An object with none of them set shows the transparent drawable.
	 */
	public Bitmap imageBitmap;
	public Uri imageUri;
	public Integer imageRes;
	/**
	 * Only an object built with this key can be replaced by a pack icon. Without it,
	 * getCustomizedImage returns this object unchanged.
	 */
	public String iconPackKey;

	public IconData() {
		
	}

	public IconData(Bitmap imageBitmap) {
		super();
		this.imageBitmap = imageBitmap;
	}

	public IconData(String iconPackKey, Integer imageRes) {
		super();
		this.iconPackKey = iconPackKey;
		this.imageRes = imageRes;
	}

	public IconData(Uri imageUri) {
		super();
		this.imageUri = imageUri;
	}
	
	public void fillImageView(ImageView imageView, WidgetType widgetType, boolean isWidget) {
		String pack = IconPackUtil.getSelectedPack(imageView.getContext(), widgetType);
		fillImageView(imageView, pack, isWidget);
	}

	public void fillImageView(ImageView imageView, String pack, boolean isWidget) {
		IconData iconData = IconPackUtil.getCustomizedImage(this, pack, isWidget);	
		fillImageView(iconData, imageView);
	}
	
	/**
	 * An OutOfMemoryError while setting the image is logged and swallowed. The view then keeps its
	 * previous image.
	 */
	protected static void fillImageView(IconData iconData, ImageView imageView) {
		try {
			if (iconData.imageBitmap != null)
				imageView.setImageBitmap(iconData.imageBitmap);
			else if (iconData.imageUri != null)
				imageView.setImageURI(iconData.imageUri);
			else if (iconData.imageRes != null)
				imageView.setImageResource(iconData.imageRes);
			else
				imageView.setImageResource(R.drawable.background_transparent);
		} catch (OutOfMemoryError e) {
			Utils.log(e);
		}
	}
	
	public void fillRemoteViews(Context context, WidgetType widgetType, RemoteViews widgetView, int viewId, boolean isWidget) {
		String pack = IconPackUtil.getSelectedPack(context, widgetType);
		fillRemoteViews(widgetView, viewId, pack, isWidget);
	}
	
	public void fillRemoteViews(RemoteViews widgetView, int viewId, String pack, boolean isWidget) {
		IconData iconData = IconPackUtil.getCustomizedImage(this, pack, isWidget);	
		fillRemoteViews(iconData, widgetView, viewId);
	}
	
	protected static void fillRemoteViews(IconData iconData, RemoteViews widgetView, int viewId) {
		if (iconData.imageBitmap != null)
			widgetView.setImageViewBitmap(viewId, iconData.imageBitmap);
		else if (iconData.imageUri != null)
			widgetView.setImageViewUri(viewId, iconData.imageUri);
		else if (iconData.imageRes != null)
			widgetView.setImageViewResource(viewId, iconData.imageRes);
		else
			widgetView.setImageViewResource(viewId, R.drawable.background_transparent);
	}
	
	/**
	 * Returns false when either id is null, so two unset resources never count as a match.
	 */
	public boolean hasImageRes(Integer imageRes) {
		return this.imageRes != null && imageRes != null && this.imageRes.equals(imageRes);
	}
	
	public String toString() {
		return imageBitmap != null ? "bitmap" : imageUri != null ? imageUri.toString() : imageRes != null ? Integer.toString(imageRes) : "empty";
	}

}
