/*
 * Carries an Android Bundle through the serializer as a flat set of named values, one per bundle
 * key. getSerializeValues copies every key with its raw value. setSerializeValues builds a fresh
 * Bundle by testing each restored value's runtime type and calling the matching typed put method.
 * wrap and unwrap pass null through unchanged, so optional bundles need no checks by the caller.
 */
package com.norbetra.android.serializer.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;

import com.norbetra.android.serializer.SerializableObject;
import com.norbetra.android.serializer.SerializableValues;

import java.io.Serializable;
import java.util.ArrayList;

public class SerializableBundle implements SerializableObject {

	public static String SERIALIZABLE_TYPE = "bundle";

	protected Bundle bundle;

	public SerializableBundle() {
	}

	private SerializableBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	@Override
	public String getSerializeType() {
		return SERIALIZABLE_TYPE;
	}

	@Override
	public void setSerializeValues(Context context, int version,
			SerializableValues values) {
		// A new Bundle replaces any held one, so restoring never merges with earlier contents.
		bundle = new Bundle();
		// Only names present in values are put, so keys absent from the serialized form simply do
		// not appear in the rebuilt bundle.
		for (String name : values.getNames()) {
			Object value = values.get(name);
			// The chain is ordered and the first match wins. A String is caught before the broader
			// CharSequence test. A value that is both Parcelable and Serializable goes through
			// putParcelable. Any ArrayList, whatever its elements, is stored with
			// putCharSequenceArrayList. A value matching no branch is only logged under the tag
			// "Serializer" and left out of the bundle.
			if (value instanceof Boolean)
				bundle.putBoolean(name, (Boolean) value);
			else if (value instanceof boolean[])
				bundle.putBooleanArray(name, (boolean[]) value);
			else if (value instanceof Character)
				bundle.putChar(name, (Character) value);
			else if (value instanceof char[])
				bundle.putCharArray(name, (char[]) value);
			else if (value instanceof String)
				bundle.putString(name, (String) value);
			else if (value instanceof CharSequence)
				bundle.putCharSequence(name, (CharSequence) value);
			else if (value instanceof CharSequence[])
				bundle.putCharSequenceArray(name, (CharSequence[]) value);
			else if (value instanceof ArrayList)
				bundle.putCharSequenceArrayList(name, (ArrayList) value);
			else if (value instanceof Double)
				bundle.putDouble(name, (Double) value);
			else if (value instanceof double[])
				bundle.putDoubleArray(name, (double[]) value);
			else if (value instanceof Float)
				bundle.putFloat(name, (Float) value);
			else if (value instanceof float[])
				bundle.putFloatArray(name, (float[]) value);
			else if (value instanceof Long)
				bundle.putLong(name, (Long) value);
			else if (value instanceof long[])
				bundle.putLongArray(name, (long[]) value);
			else if (value instanceof Integer)
				bundle.putInt(name, (Integer) value);
			else if (value instanceof int[])
				bundle.putIntArray(name, (int[]) value);
			else if (value instanceof Short)
				bundle.putShort(name, (Short) value);
			else if (value instanceof short[])
				bundle.putShortArray(name, (short[]) value);
			else if (value instanceof Byte)
				bundle.putByte(name, (Byte) value);
			else if (value instanceof byte[])
				bundle.putByteArray(name, (byte[]) value);
			else if (value instanceof Parcelable)
				bundle.putParcelable(name, (Parcelable) value);
			else if (value instanceof Parcelable[])
				bundle.putParcelableArray(name, (Parcelable[]) value);
			else if (value instanceof Serializable)
				bundle.putSerializable(name, (Serializable) value);
			else if (value instanceof SparseArray)
				bundle.putSparseParcelableArray(name, (SparseArray) value);
			else
				Log.w("Serializer",
						"Unhandled bundle class: " + value.getClass().getName());
		}
	}

	@Override
	public SerializableValues getSerializeValues(Context context) {
		SerializableValues values = new SerializableValues();
		// bundle.get returns each value as stored, so nested Bundles, arrays and Parcelables are
		// handed on without conversion.
		for (String key : bundle.keySet())
			values.set(key, bundle.get(key));
		return values;
	}

	public static SerializableObject wrap(Bundle bundle) {
		if (bundle != null)
			return new SerializableBundle(bundle);
		else
			return null;
	}

	public static Bundle unwrap(SerializableBundle bundle) {
		if (bundle != null)
			return bundle.bundle;
		else
			return null;
	}

	/**
	 * Version 1 is the only layout; setSerializeValues takes the version argument but does not
	 * branch on it.
	 */
	@Override
	public int getSerializeVersion() {
		return 1;
	}

}
