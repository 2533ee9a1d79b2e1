/*
 * Reads a Parcelable from a Parcel that may have been written by a platform version with a
 * different Intent layout. The api argument chooses the reader: the current api uses the platform
 * reader, 14 or below and 15 use hand-written Intent and ShortcutValue readers, and -1 probes the
 * raw bytes with ParcelTest15 and then ParcelTest14 to choose. The probes work on a copy of the
 * cursor, and the parcel is rewound to the saved position before any reader runs, so each attempt
 * starts at the same class name.
 */
package com.norbetra.android.elixir.stringizable;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.widgets.params.ShortcutValue;
import com.norbetra.android.util.Utils;

public class ParcelableHandler {

	@TargetApi(16)
	@SuppressWarnings("unchecked")
	public static <T extends Parcelable> T readParcelable(int api, byte[] data, Parcel in,
			ClassLoader loader) throws Throwable {
		// Saved so that after a probe, or after reading a class name, the parcel can be rewound to
		// the start of this parcelable.
		int pos = in.dataPosition();
		T value = null;

		if (api == Utils.getApi())
			value = in.readParcelable(loader);
		else if (api == -1) {
			// The v15 layout is tried first, and only when the running platform has api 15, so a
			// buffer that fits both layouts is read as v15.
			if (Utils.hasApi(15) && (new ParcelTest15(new ParcelData(data, pos), false)).isValid()) {
				Utils.logI("Parcel v15 detected");
				value = readParcelableV15(resetParcel(in, pos), loader);
			} else if (Utils.hasApi(14) && (new ParcelTest14(new ParcelData(data, pos), false))
					.isValid()) {
				Utils.logI("Parcel v14 detected");
				value = readParcelableV14(resetParcel(in, pos), loader);
			} else {
				// When neither layout fits, the platform reader reads from the current position,
				// which no probe has moved.
				Utils.logI("Parcel version not detected");
				value = in.readParcelable(loader);
			}
		} else if (api <= 14)
			value = readParcelableV14(in, loader);
		else if (api <= 15)
			value = readParcelableV15(in, loader);
		else
			value = in.readParcelable(loader);
		return value;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Parcelable> T readParcelableV15(Parcel in, ClassLoader loader) {
		int pos = in.dataPosition();

		String name = in.readString();
		// A null class name stands for a null parcelable, as the platform reader also writes it.
		if (name == null)
			return null;

		if (name.equals(Intent.class.getName()))
			return (T) readIntentV15(in);
		else if (name.equals(ShortcutValue.class.getName()))
			return (T) readShortcutValueV15(in);

		// Other classes are rewound to their class name so the platform reader sees the whole
		// entry.
		return resetParcel(in, pos).readParcelable(loader);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Parcelable> T readParcelableV14(Parcel in, ClassLoader loader) {
		int pos = in.dataPosition();

		String name = in.readString();
		if (name == null)
			return null;

		if (name.equals(Intent.class.getName()))
			return (T) readIntentV14(in);
		else if (name.equals(ShortcutValue.class.getName()))
			return (T) readShortcutValueV14(in);

		// Rewinding here lets the platform reader read the class name again itself.
		return resetParcel(in, pos).readParcelable(loader);
	}

	protected static Intent readIntentV14(Parcel in) {
		// Reads fields in the order ParcelTest14.readIntent checks them; setDataAndType takes the
		// Uri and then the type, in stream order.
		Intent intent = new Intent();
		intent.setAction(in.readString());
		intent.setDataAndType(Uri.CREATOR.createFromParcel(in), in.readString());
		intent.setFlags(in.readInt());
		intent.setPackage(in.readString());
		intent.setComponent(ComponentName.readFromParcel(in));
		if (in.readInt() != 0)
			intent.setSourceBounds(Rect.CREATOR.createFromParcel(in));
		// A zero or negative count adds no categories.
		final int N = in.readInt();
		if (N > 0)
			for (int i = 0; i < N; i++)
				intent.addCategory(in.readString());
		Bundle extras = in.readBundle();
		// Empty or null extras are not attached to the intent.
		if (extras != null && extras.size() > 0)
			intent.putExtras(extras);
		return intent;
	}

	@SuppressLint("NewApi")
	protected static Intent readIntentV15(Parcel in) {
		Intent intent = new Intent();
		intent.setAction(in.readString());
		intent.setDataAndType(Uri.CREATOR.createFromParcel(in), in.readString());
		intent.setFlags(in.readInt());
		intent.setPackage(in.readString());
		intent.setComponent(ComponentName.readFromParcel(in));
		if (in.readInt() != 0)
			intent.setSourceBounds(Rect.CREATOR.createFromParcel(in));
		final int N = in.readInt();
		if (N > 0)
			for (int i = 0; i < N; i++)
				intent.addCategory(in.readString());
		// A positive flag means a selector intent follows, read recursively with this same v15
		// layout.
		if (in.readInt() > 0)
			intent.setSelector(readIntentV15(in));
		Bundle extras = in.readBundle();
		if (extras != null && extras.size() > 0)
			intent.putExtras(extras);
		return intent;
	}

	protected static ShortcutValue readShortcutValueV15(Parcel in) {
		// Java evaluates constructor arguments left to right, which matches the stream order:
		// intent, name, bitmap, icon resource.
		return new ShortcutValue((Intent) readParcelableV15(in, Intent.class.getClassLoader()),
				in.readString(), (Bitmap) in.readParcelable(Bitmap.class.getClassLoader()),
				(Intent.ShortcutIconResource) in.readParcelable(Intent.ShortcutIconResource.class.getClassLoader()));
	}

	protected static ShortcutValue readShortcutValueV14(Parcel in) {
		return new ShortcutValue((Intent) readParcelableV14(in, Intent.class.getClassLoader()),
				in.readString(), (Bitmap) in.readParcelable(Bitmap.class.getClassLoader()),
				(Intent.ShortcutIconResource) in.readParcelable(Intent.ShortcutIconResource.class.getClassLoader()));
	}

	protected static Parcel resetParcel(Parcel in, int pos) {
		// Returns the same parcel so the caller can chain the next read onto it.
		in.setDataPosition(pos);
		return in;
	}

}
