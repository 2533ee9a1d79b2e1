/*
 * An Integer parameter that holds a refresh interval in seconds, picked from a fixed list shown in
 * ListActivity. getActivityIntent builds the options: each key is the number of seconds as decimal
 * text and each label comes from getTimeString. setValueFromIntent parses the chosen key back into
 * the value. On both serialization paths the value is written after the base class fields and read
 * back in that same order.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.widgets.data.RefreshData;

import java.util.ArrayList;

public class RefreshRateParameter extends Parameter<Integer> {

	public static final Parcelable.Creator<RefreshRateParameter> CREATOR = new Parcelable.Creator<RefreshRateParameter>() {

		@Override
		public RefreshRateParameter createFromParcel(Parcel source) {
			return new RefreshRateParameter(source);
		}

		@Override
		public RefreshRateParameter[] newArray(int size) {
			return new RefreshRateParameter[size];
		}
	};

	public static final Stringizable.Creator<RefreshRateParameter> SCREATOR = new Stringizable.Creator<RefreshRateParameter>() {
		@Override
		public RefreshRateParameter createFromReader(StringizableReader source) {
			return new RefreshRateParameter(source);
		}

		@Override
		public RefreshRateParameter[] newArray(int size) {
			return new RefreshRateParameter[size];
		}
	};

	protected Integer value;

	protected RefreshRateParameter(Parcel in) {
		super(in);
		// Read after super(in) because writeToParcel writes the base fields first. A parameter
		// that was never set wrote null, so this can be null.
		value = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	protected RefreshRateParameter(StringizableReader in) {
		super(in);
		value = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	public RefreshRateParameter(String key, int textRes, int type) {
		super(key, textRes, type);
	}

	@Override
	public Integer getValue() {
		return value;
	}

	@Override
	public RefreshRateParameter setValue(Integer value) {
		// Null becomes 0, so the value is non-null after any setValue call. A fresh instance still
		// holds null until one is made.
		this.value = value != null ? value : 0;
		return this;
	}

	@Override
	public Intent getActivityIntent(Context context, Parameters parameters) {
		ArrayList<ListItem> options = new ArrayList<ListItem>();
		// Ten choices from 5 seconds up to 3600. For example, 1800 is labelled as 30 followed by
		// the minute text, and 3600 as 1 followed by the hour text.
		int[] secondsArray = new int[] { 5, 10, 20, 30, 60, 120, 300, 600, 1800, 3600 };
		for (int seconds : secondsArray)
			options.add(new ListItem(Integer.toString(seconds), getTimeString(context, seconds)));

		Intent intent = new Intent(context, ListActivity.class);
		intent.putExtra(ListActivity.EXTRA_TITLE, context.getText(textRes));
		intent.putParcelableArrayListExtra(ListActivity.EXTRA_OPTIONS, options);
		return intent;
	}

	@Override
	public Intent setValueFromIntent(Context context, Intent intent) {
		// The result's value is a key built above; for example "300" parses to 300. Returning null
		// matches what ShortcutParameter returns once its value is stored.
		ListItem item = (ListItem) intent.getParcelableExtra(ListActivity.EXTRA_RESULT);
		setValue(Integer.parseInt(item.value));
		return null;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeValue(value);
	}

	@Override
	public void writeToWriter(StringizableWriter dest) {
		super.writeToWriter(dest);
		dest.writeValue(value);
	}

	/**
	 * Breaks seconds into days, hours, minutes and seconds and skips any unit that comes out zero.
	 * Example: 3660 takes 1 hour, leaving 60, then 1 minute, leaving 0, so the seconds part is
	 * dropped. Each unit word is a localized resource followed by a space, so the text ends with a
	 * trailing space. RefreshData.REFRESH_NO gets the "never" text instead.
	 */
	public static String getTimeString(Context context, int seconds) {
		String text;
		StringBuilder sb = new StringBuilder();
		if (seconds == RefreshData.REFRESH_NO)
			text = context.getString(R.string.never);
		else {
			if (seconds >= 24 * 3600) {
				sb.append(seconds / (24 * 3600)).append(" ").append(context.getText(R.string.day)).append(" ");
				seconds = seconds % (24 * 3600);
			}

			if (seconds >= 3600) {
				sb.append(seconds / 3600).append(" ").append(context.getText(R.string.hour)).append(" ");
				seconds = seconds % 3600;
			}

			if (seconds >= 60) {
				sb.append(seconds / 60).append(" ").append(context.getText(R.string.minute)).append(" ");
				seconds = seconds % 60;
			}

			// Seconds are printed when some are left over, or when no larger unit was printed. So
			// 45 gives the seconds text, while exactly 60 gives only the minute part.
			if (sb.length() == 0 || seconds > 0)
				sb.append(seconds).append(" ").append(context.getText(R.string.second)).append(" ");
			text = sb.toString();
		}
		return text;
	}

}
