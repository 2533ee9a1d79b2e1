/*
 * Provides a shared collator for the default locale, a device identifier lookup and a Parcel-based
 * copy of Parcelable objects.
 */
package com.norbetra.android.util;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.text.Collator;
import java.util.Locale;

public class CommonUtils
{

	public static Collator COLLATOR = Collator.getInstance(Locale.getDefault());

	public static CharSequence generateDeviceId(Context context)
	{
		// Tries the telephony device id first, then Settings.Secure.ANDROID_ID, and returns an
		// empty string when neither has a value.
		String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if (Utils.notEmpty(deviceId))
			return deviceId;
		else
		{
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (Utils.notEmpty((CharSequence) androidId))
				return androidId;
			else
				return "";
		}
	}

	/**
	 * Clone parcelable (by value)
	 * 
	 * @param parcelable object to clone
	 * @return cloned object
	 */
	public static <T extends Parcelable> T cloneParcelable(T parcelable)
	{
		if (parcelable == null)
			return null;
		Parcel parcel = Parcel.obtain();
		// writeValue records the class along with the data, so readValue can rebuild the same type
		// with the original's class loader.
		parcel.writeValue(parcelable);
		// The read must start from position 0, because after writing the position sits past the
		// data.
		parcel.setDataPosition(0);
		T clone = (T) parcel.readValue(parcelable.getClass().getClassLoader());
		parcel.recycle();
		return clone;
	}

}
