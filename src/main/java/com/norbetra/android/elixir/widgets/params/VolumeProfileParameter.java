/*
 * Holds the string chosen as a volume profile for a widget slot, built from stored parameter
 * values or restored from a Parcel or a StringizableReader. The value is picked by starting
 * VolumeProfileActivity with getActivityIntent and reading back the ListItem it returns in
 * setValueFromIntent. writeToParcel and writeToWriter save the superclass fields first and then
 * the value, which is the order the two restoring constructors read them back.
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

public class VolumeProfileParameter extends Parameter<String>
{
	protected String value;
	
	public static final Parcelable.Creator<VolumeProfileParameter> CREATOR = new Parcelable.Creator<VolumeProfileParameter>()
	{
		public VolumeProfileParameter createFromParcel(Parcel in)
		{
			return new VolumeProfileParameter(in);
		}
		
		public VolumeProfileParameter[] newArray(int size)
		{
			return new VolumeProfileParameter[size];
		}
	};
	
	public static final Stringizable.Creator<VolumeProfileParameter> SCREATOR = new Stringizable.Creator<VolumeProfileParameter>()
	{
		public VolumeProfileParameter createFromReader(StringizableReader in)
		{
			return new VolumeProfileParameter(in);
		}
		
		public VolumeProfileParameter[] newArray(int size)
		{
			return new VolumeProfileParameter[size];
		}
	};
	
	protected VolumeProfileParameter(Parcel in)
	{
		super(in);
		// Must come after super(in) to match writeToParcel, which writes the value after the
		// superclass fields.
		value = in.readString();
	}
	
	protected VolumeProfileParameter(StringizableReader in)
	{
		super(in);
		// Same order as writeToWriter: superclass fields first, value last.
		value = in.readString();
	}
	
	/**
	 * Leaves value null; the other public constructors set it afterwards.
	 */
	public VolumeProfileParameter(String id, int textRes, int type)
	{
		super(id, textRes, type);
	}
	
	public VolumeProfileParameter(String id, int textRes, int type, ParameterValues values)
	{
		this(id, textRes, type, values, null);
	}
	
	/**
	 * initialValue is the fallback argument to getStringParameter, and it is used directly when
	 * values is null.
	 */
	public VolumeProfileParameter(String id, int textRes, int type, ParameterValues values, String initialValue)
	{
		this(id, textRes, type);
		
		if (values != null)
			setValue(values.getStringParameter(id, initialValue));
		else
			setValue(initialValue);
	}
	
	/**
	 * Unlike the ParameterValues overload, which defaults initialValue to null, this one defaults
	 * it to an empty string, so a null slotData ends in setValue("").
	 */
	public VolumeProfileParameter(String id, int textRes, int type, SlotData slotData)
	{
		this(id, textRes, type, slotData, "");
	}
	
	public VolumeProfileParameter(String id, int textRes, int type, SlotData slotData, String initialValue)
	{
		this(id, textRes, type, slotData != null ? slotData.getParameterValues() : null, initialValue);
	}
	
	public String getValue()
	{
		return value;
	}
	
	public VolumeProfileParameter setValue(String value)
	{
		this.value = value;
		return this;
	}
	
	/**
	 * Only the title, resolved from textRes, goes into the intent; the current value and
	 * parameters are not passed.
	 */
	public Intent getActivityIntent(Context context, Parameters parameters)
	{
		Intent result = new Intent(context, VolumeProfileActivity.class);
		result.putExtra(ListActivity.EXTRA_TITLE, context.getText(textRes));
		return result;
	}
	
	/**
	 * A missing result clears the value instead of keeping the old one. This method always returns
	 * null.
	 */
	public Intent setValueFromIntent(Context context, Intent intent)
	{
		ListItem item = intent.getParcelableExtra(ListActivity.EXTRA_RESULT);
		if (item != null)
			setValue(item.value);
		else
			setValue(null);
		return null;
	}
	
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeString(value);
	}
	
	public void writeToWriter(StringizableWriter dest)
	{
		super.writeToWriter(dest);
		dest.writeString(value);
	}
	
}
