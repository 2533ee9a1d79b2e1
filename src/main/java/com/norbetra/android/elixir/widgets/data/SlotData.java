/*
 * Stores a slot's configuration as a type id string plus its parameter values, and converts it to
 * and from Android parcels and the stringizable format. Only the id travels through serialization,
 * and getType looks the type object up in SlotTypes on every call. The readers consume typeId
 * first and then the map, which is the order both writers produce, so the two sides must change
 * together.
 */
package com.norbetra.android.elixir.widgets.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.types.HideType;

/**
 * Data related to one slot, two representation purposes are available:
 * parcelable and stringizable
 */
public class SlotData implements Parcelable, Stringizable {

	/**
	 * Id of the slot's SlotType; getType returns null for an id that SlotTypes does not know.
	 */
	protected String typeId;
	protected ParameterValues parameterValues = new ParameterValues();

	@SuppressWarnings("rawtypes")
	protected SlotData(Parcel in) {
		typeId = in.readString();
		// Reading the map with this class's loader lets value classes stored in it be rebuilt.
		parameterValues = new ParameterValues(in
				.readHashMap(SlotData.class.getClassLoader()));
	}

	protected SlotData(StringizableReader in) {
		typeId = in.readString();
		parameterValues = new ParameterValues(in
				.readHashMap(SlotData.class.getClassLoader()));
	}

	public SlotData(SlotType<?> type, Parameters parameters) {
		this.typeId = type.id;
		parameterValues.setParameters(parameters);
	}

	public SlotData(SlotType<?> type) {
		// Starts the slot with an empty Parameters set.
		this(type, new Parameters());
	}

	public SlotType<?> getType() {
		return SlotTypes.getType(typeId);
	}

	public boolean isHidden() {
		// A slot counts as hidden only when its stored id equals HideType.ID.
		return typeId.equals(HideType.ID);
	}

	public boolean isType(SlotType<?> type) {
		return typeId.equals(type.id);
	}

	public ParameterValues getParameterValues() {
		return parameterValues;
	}

	@Override
	public String toString() {
		return typeId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(typeId);
		dest.writeMap(parameterValues.getParameterValues());
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void writeToWriter(StringizableWriter dest) {
		dest.writeString(typeId);
		dest.writeMap(parameterValues.getParameterValues());
	}

	public static final Parcelable.Creator<SlotData> CREATOR = new Parcelable.Creator<SlotData>() {
		public SlotData createFromParcel(Parcel in) {
			return new SlotData(in);
		}

		public SlotData[] newArray(int size) {
			return new SlotData[size];
		}
	};

	/**
	 * Counterpart of CREATOR for the stringizable format, building instances through the reader
	 * constructor.
	 */
	public static final Stringizable.Creator<SlotData> SCREATOR = new Stringizable.Creator<SlotData>() {
		public SlotData createFromReader(StringizableReader in) {
			return new SlotData(in);
		}

		public SlotData[] newArray(int size) {
			return new SlotData[size];
		}
	};

}
