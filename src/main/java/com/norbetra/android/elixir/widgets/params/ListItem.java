package com.norbetra.android.elixir.widgets.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;

/**
 * One option of a ListParameter: the value that is stored and the label that is shown. Both
 * serialized forms write the value, then the label.
 */
public class ListItem implements Parcelable, Stringizable {

	public String value;
	public String label;

	public ListItem(String value, String label) {
		this.value = value;
		this.label = label;
	}

	protected ListItem(Parcel in) {
		value = in.readString();
		label = in.readString();
	}

	protected ListItem(StringizableReader in) {
		value = in.readString();
		label = in.readString();
	}

	public String getValue() {
		return value;
	}

	/**
	 * Lists and dialogs that show the item through toString show its label.
	 */
	@Override
	public String toString() {
		return label;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(value);
		dest.writeString(label);
	}

	@Override
	public void writeToWriter(StringizableWriter dest) {
		dest.writeString(value);
		dest.writeString(label);
	}

	public static final Parcelable.Creator<ListItem> CREATOR = new Parcelable.Creator<ListItem>() {
		public ListItem createFromParcel(Parcel in) {
			return new ListItem(in);
		}

		public ListItem[] newArray(int size) {
			return new ListItem[size];
		}
	};

	public static final Stringizable.Creator<ListItem> SCREATOR = new Stringizable.Creator<ListItem>() {
		public ListItem createFromReader(StringizableReader in) {
			return new ListItem(in);
		}

		public ListItem[] newArray(int size) {
			return new ListItem[size];
		}
	};

}
