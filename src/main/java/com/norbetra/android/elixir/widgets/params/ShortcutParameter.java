/*
 * Stores a launcher shortcut chosen through the system activity picker, which is limited to
 * activities that handle ACTION_CREATE_SHORTCUT. setValueFromIntent takes the target intent and
 * the name from a result. For the icon it takes either a bitmap built by BitmapUtil or an icon
 * resource reference, and it wraps everything in a ShortcutValue. A result that is still an
 * unresolved create-shortcut request is returned to the caller instead of stored. The value is
 * serialized as a parcelable after the base fields.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.util.BitmapUtil;
import com.norbetra.android.util.Utils;

public class ShortcutParameter extends Parameter<ShortcutValue> {

	public static final Parcelable.Creator<ShortcutParameter> CREATOR = new Parcelable.Creator<ShortcutParameter>() {

		@Override
		public ShortcutParameter createFromParcel(Parcel source) {
			return new ShortcutParameter(source);
		}

		@Override
		public ShortcutParameter[] newArray(int size) {
			return new ShortcutParameter[size];
		}
	};

	public static final Stringizable.Creator<ShortcutParameter> SCREATOR = new Stringizable.Creator<ShortcutParameter>() {
		@Override
		public ShortcutParameter createFromReader(StringizableReader source) {
			return new ShortcutParameter(source);
		}

		@Override
		public ShortcutParameter[] newArray(int size) {
			return new ShortcutParameter[size];
		}
	};

	protected ShortcutValue value;

	protected ShortcutParameter(Parcel in) {
		super(in);
		value = (ShortcutValue) in.readParcelable(ShortcutValue.class.getClassLoader());
	}

	protected ShortcutParameter(StringizableReader in) {
		super(in);
		value = (ShortcutValue) in.readParcelable(ShortcutValue.class.getClassLoader());
	}

	public ShortcutParameter(String key, int textRes, int type) {
		super(key, textRes, type);
	}

	@Override
	public ShortcutValue getValue() {
		return value;
	}

	@Override
	public ShortcutParameter setValue(ShortcutValue value) {
		this.value = value;
		return this;
	}

	@Override
	public Intent getActivityIntent(Context context, Parameters parameters) {
		// The picker's result is the chosen activity's create-shortcut intent, which carries no
		// EXTRA_SHORTCUT_INTENT. setValueFromIntent therefore hands it back instead of storing it.
		Intent intent = new Intent(Intent.ACTION_PICK_ACTIVITY);
		intent.putExtra(Intent.EXTRA_TITLE, context.getText(textRes));
		intent.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
		return intent;
	}

	@Override
	public Intent setValueFromIntent(Context context, Intent intent) {
		// A null result only logs a warning; the current value stays unchanged.
		if (intent == null) {
			Utils.logW("ShortcutParameter: intent is null");
			return null;
		}
		Intent shortcutIntent = (Intent) intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		String name = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);

		Bitmap bitmap = null;
		Intent.ShortcutIconResource resource = null;
		Parcelable parcelableBitmap = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		// If memory runs out while the icon is built, the error is reported and bitmap stays null,
		// so the icon resource is tried instead.
		if (parcelableBitmap != null && parcelableBitmap instanceof Bitmap) {
			try {
				bitmap = BitmapUtil.createIconBitmap(context, (Bitmap) parcelableBitmap);
			} catch (OutOfMemoryError e) {
				Utils.handleError(context, e, false, false);
			}
		}
		// The resource is read only when there is no bitmap, so a stored ShortcutValue holds at
		// most one of the two icons.
		if (bitmap == null)
			resource = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);

		// A CREATE_SHORTCUT result without a target intent is handed back to be resolved further
		boolean finished = !Intent.ACTION_CREATE_SHORTCUT.equals(intent.getAction()) || shortcutIntent != null;
		// Example: a result with action CREATE_SHORTCUT and no shortcut intent gives finished =
		// false. Any other action, or a shortcut intent being present, stores the value, even when
		// the name or the icon is null.
		if (finished) {
			setValue(new ShortcutValue(shortcutIntent, name, bitmap, resource));
			return null;
		} else {
			return intent;
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(value, 0);
	}

	@Override
	public void writeToWriter(StringizableWriter dest) {
		super.writeToWriter(dest);
		dest.writeParcelable(value);
	}

}
