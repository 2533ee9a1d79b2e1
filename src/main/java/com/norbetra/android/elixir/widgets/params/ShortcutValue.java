/*
 * Holds a shortcut's target intent, its label and its icon, with no setters. The icon is a bitmap,
 * an icon resource, or neither. It travels as a Parcelable: the four fields are written in a fixed
 * order that the Parcel constructor reads back. getImageData turns whichever icon is present into
 * an ImageData.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.util.ImageData;

public class ShortcutValue implements Parcelable {

	public static final Creator<ShortcutValue> CREATOR = new Creator<ShortcutValue>() {

		@Override
		public ShortcutValue createFromParcel(Parcel source) {
			return new ShortcutValue(source);
		}

		@Override
		public ShortcutValue[] newArray(int size) {
			return new ShortcutValue[size];
		}
	};

	private Intent intent;
	private String name;
	private Bitmap image;
	private Intent.ShortcutIconResource imageResource;

	public ShortcutValue(Intent intent, String name, Bitmap image, Intent.ShortcutIconResource imageResource) {
		this.intent = intent;
		this.name = name;
		this.image = image;
		this.imageResource = imageResource;
	}

	/**
	 * The field order must match writeToParcel: intent, name, image, icon resource.
	 */
	protected ShortcutValue(Parcel in) {
		this.intent = (Intent) in.readParcelable(Intent.class.getClassLoader());
		this.name = in.readString();
		this.image = (Bitmap) in.readParcelable(Bitmap.class.getClassLoader());
		this.imageResource = (Intent.ShortcutIconResource) in.readParcelable(Intent.ShortcutIconResource.class
				.getClassLoader());
	}

	public Intent getIntent() {
		return intent;
	}

	public String getName() {
		return name;
	}

	public Bitmap getImage() {
		return image;
	}

	public Intent.ShortcutIconResource getImageResource() {
		return imageResource;
	}

	/**
	 * The embedded bitmap, else the drawable the icon resource names in its package, else null.
	 */
	public ImageData getImageData(Context context) {
		if (image != null)
			return new ImageData(image);
		if (imageResource != null)
			try {
				// getIdentifier is called with no default type or package, so the name must be
				// fully qualified as package:type/name. That is the form ShortcutIconResource
				// carries.
				Resources res = context.getPackageManager().getResourcesForApplication(imageResource.packageName);
				int resId = res.getIdentifier(imageResource.resourceName, null, null);
				// An id of 0 means no such resource exists, and the code falls through to null.
				if (resId != 0)
					return new ImageData(res.getDrawable(resId));
			} catch (Exception e) {
				// no icon then
			}
		// Also reached when any lookup step throws, for example when the icon's package is not
		// installed.
		return null;
	}

	@Override
	public int hashCode() {
		// Values with equal intents hash alike whatever their name or icon. A value with no intent
		// hashes to 0.
		return intent != null ? intent.hashCode() : 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(intent, 0);
		dest.writeString(name);
		dest.writeParcelable(image, 0);
		dest.writeParcelable(imageResource, 0);
	}

}
