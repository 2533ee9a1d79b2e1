/*
 * A String parameter edited in StringActivity. Its constructors can seed the value by key from
 * ParameterValues, or from a SlotData's parameter values, with a default string. getActivityIntent
 * sends the title, the current value and the optional help resource. setValueFromIntent stores the
 * returned text. The value is serialized after the base fields.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.widgets.data.SlotData;

public class StringParameter extends Parameter<String> {

	public static final Parcelable.Creator<StringParameter> CREATOR = new Parcelable.Creator<StringParameter>() {

		@Override
		public StringParameter createFromParcel(Parcel source) {
			return new StringParameter(source);
		}

		@Override
		public StringParameter[] newArray(int size) {
			return new StringParameter[size];
		}
	};

	public static final Stringizable.Creator<StringParameter> SCREATOR = new Stringizable.Creator<StringParameter>() {
		@Override
		public StringParameter createFromReader(StringizableReader source) {
			return new StringParameter(source);
		}

		@Override
		public StringParameter[] newArray(int size) {
			return new StringParameter[size];
		}
	};

	protected String value;

	protected StringParameter(Parcel in) {
		super(in);
		value = in.readString();
	}

	protected StringParameter(StringizableReader in) {
		super(in);
		value = in.readString();
	}

	public StringParameter(String key, int textRes, int type) {
		super(key, textRes, type);
	}

	public StringParameter(String key, int textRes, int type, ParameterValues parameterValues) {
		this(key, textRes, type, parameterValues, "");
	}

	/**
	 * Without ParameterValues the default is stored directly. Otherwise the value comes from the
	 * lookup for this parameter's key, with defaultString passed along to that lookup.
	 */
	public StringParameter(String key, int textRes, int type, ParameterValues parameterValues, String defaultString) {
		this(key, textRes, type);
		if (parameterValues != null)
			setValue(parameterValues.getStringParameter(key, defaultString));
		else
			setValue(defaultString);
	}

	public StringParameter(String key, int textRes, int type, SlotData data) {
		this(key, textRes, type, data, "");
	}

	public StringParameter(String key, int textRes, int type, SlotData data, String defaultString) {
		// A null SlotData takes the null ParameterValues path, so only the default string is
		// stored.
		this(key, textRes, type, data != null ? data.getParameterValues() : null, defaultString);
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public StringParameter setValue(String value) {
		this.value = value;
		return this;
	}

	@Override
	public Intent getActivityIntent(Context context, Parameters parameters) {
		Intent intent = new Intent(context, StringActivity.class);
		intent.putExtra(StringActivity.EXTRA_TITLE, context.getText(textRes));
		if (value != null)
			intent.putExtra(StringActivity.EXTRA_VALUE, value);
		// helpRes is a nullable Integer and is unboxed only when set. When it is not set,
		// StringActivity falls back to its -1 sentinel and hides the help.
		if (helpRes != null)
			intent.putExtra(StringActivity.EXTRA_HELP, helpRes.intValue());
		return intent;
	}

	@Override
	public Intent setValueFromIntent(Context context, Intent intent) {
		// A missing extra gives null, which is stored as is. StringActivity's ok always supplies a
		// string, possibly empty.
		String stringValue = intent.getStringExtra(StringActivity.EXTRA_RESULT);
		setValue(stringValue);
		return null;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// writeString accepts null and readString returns it as null, so an unset value survives
		// the round trip.
		dest.writeString(value);
	}

	@Override
	public void writeToWriter(StringizableWriter dest) {
		super.writeToWriter(dest);
		dest.writeString(value);
	}

}
