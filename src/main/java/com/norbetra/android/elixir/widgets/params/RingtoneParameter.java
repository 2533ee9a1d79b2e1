/*
 * A Uri parameter for a ringtone, edited in RingtoneActivity. getActivityIntent passes along the
 * current URI, if there is one. setValueFromIntent stores whatever URI the activity returned. The
 * URI is serialized as a parcelable after the base fields, and both reading constructors take it
 * back in that order.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;

public class RingtoneParameter extends Parameter<Uri> {

	public static final Parcelable.Creator<RingtoneParameter> CREATOR = new Parcelable.Creator<RingtoneParameter>() {

		@Override
		public RingtoneParameter createFromParcel(Parcel source) {
			return new RingtoneParameter(source);
		}

		@Override
		public RingtoneParameter[] newArray(int size) {
			return new RingtoneParameter[size];
		}
	};

	public static final Stringizable.Creator<RingtoneParameter> SCREATOR = new Stringizable.Creator<RingtoneParameter>() {
		@Override
		public RingtoneParameter createFromReader(StringizableReader source) {
			return new RingtoneParameter(source);
		}

		@Override
		public RingtoneParameter[] newArray(int size) {
			return new RingtoneParameter[size];
		}
	};

	protected Uri value;

	protected RingtoneParameter(Parcel in) {
		super(in);
		value = (Uri) in.readParcelable(Uri.class.getClassLoader());
	}

	protected RingtoneParameter(StringizableReader in) {
		super(in);
		value = (Uri) in.readParcelable(Uri.class.getClassLoader());
	}

	public RingtoneParameter(String key, int textRes, int type) {
		super(key, textRes, type);
	}

	@Override
	public Uri getValue() {
		return value;
	}

	@Override
	public RingtoneParameter setValue(Uri value) {
		this.value = value;
		return this;
	}

	@Override
	public Intent getActivityIntent(Context context, Parameters parameters) {
		Intent intent = new Intent(context, RingtoneActivity.class);
		// Left out when there is no value, so the picker opens without a default selection.
		if (value != null)
			intent.putExtra(RingtoneActivity.EXTRA_VALUE, value);
		return intent;
	}

	@Override
	public Intent setValueFromIntent(Context context, Intent intent) {
		// A result without the extra gives null here, which clears the stored value rather than
		// keeping the old one.
		Uri result = intent.getParcelableExtra(RingtoneActivity.EXTRA_RESULT);
		setValue(result);
		return null;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Parcel writes a null parcelable as a marker that readParcelable turns back into null, so
		// an unset ringtone survives the round trip.
		dest.writeParcelable(value, 0);
	}

	@Override
	public void writeToWriter(StringizableWriter dest) {
		super.writeToWriter(dest);
		dest.writeParcelable(value);
	}

}
