/*
 * Lets an IBinder take part in serialization by type only. getSerializeValues returns an empty
 * SerializableValues, and setSerializeValues reads nothing from what it is given.
 */
package com.norbetra.android.serializer.helper;

import android.content.Context;
import android.os.IBinder;

import com.norbetra.android.serializer.SerializableObject;
import com.norbetra.android.serializer.SerializableValues;

public class SerializableIBinder implements SerializableObject {

	public static String SERIALIZABLE_TYPE = "ibinder";

	protected IBinder ibinder;

	public SerializableIBinder() {
	}

	private SerializableIBinder(IBinder ibinder) {
		this.ibinder = ibinder;
	}

	@Override
	public String getSerializeType() {
		return SERIALIZABLE_TYPE;
	}

	/**
	 * Nothing is restored, so an instance built by parsing keeps a null binder and unwrap returns
	 * null for it. Only instances made by wrap hold a binder.
	 */
	@Override
	public void setSerializeValues(Context context, int version, SerializableValues values) {
	}

	@Override
	public SerializableValues getSerializeValues(Context context) {
		return new SerializableValues();
	}

	public static SerializableObject wrap(IBinder ibinder) {
		if (ibinder != null)
			return new SerializableIBinder(ibinder);
		else
			return null;
	}

	public static IBinder unwrap(SerializableIBinder ibinder) {
		if (ibinder != null)
			return ibinder.ibinder;
		else
			return null;
	}

	@Override
	public int getSerializeVersion() {
		return 1;
	}

}
