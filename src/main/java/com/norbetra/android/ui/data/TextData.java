/*
 * Holds text given either as a string resource id or as a literal CharSequence, with -1 meaning no
 * resource, and resolves it against a Context. As a Parcelable it writes the text and then the id,
 * and the Parcel constructor reads them back in that same order.
 */
package com.norbetra.android.ui.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.util.Utils;

public class TextData implements Parcelable
{

	protected CharSequence text;
	protected int textRes = -1;

	public TextData(int textRes)
	{
		this.textRes = textRes;
	}

	public TextData(CharSequence text)
	{
		this.text = text;
	}

	public TextData(Parcel source)
	{
		text = source.readString();
		textRes = source.readInt();
	}

	public CharSequence getText(Context context)
	{
		// The resource id takes precedence over the literal text; without a context, getText falls
		// back to the text or an empty string.
		if ((textRes != -1) && (context != null))
		{
			try
			{
				return context.getText(textRes);
			}
			catch (Exception e)
			{
				Utils.logW("Illegal resource id: " + textRes);
				// A bad id yields the literal "error" rather than throwing, after a warning is
				// logged.
				return "error";
			}
		}
		if (text != null)
			return text;
		return "";
	}

	public boolean isNull()
	{
		return (textRes == -1) && (text == null);
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		// Only the plain string is written, so any styling spans on the CharSequence are lost
		// across the parcel.
		dest.writeString(text != null ? text.toString() : null);
		dest.writeInt(textRes);
	}

	public static final Parcelable.Creator<TextData> CREATOR = new Parcelable.Creator<TextData>()
	{
		public TextData createFromParcel(Parcel source)
		{
			return new TextData(source);
		}

		public TextData[] newArray(int size)
		{
			return new TextData[size];
		}
	};

}
