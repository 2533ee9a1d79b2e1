/*
 * Serializes a ClipDescription as its "label" plus the list of its MIME types under "mimeTypes".
 * getSerializeValues copies the types by index into a List. setSerializeValues copies the stored
 * collection into a String array in iteration order, because the ClipDescription constructor takes
 * an array.
 */
package com.norbetra.android.serializer.helper;

import android.annotation.SuppressLint;
import android.content.ClipDescription;
import android.content.Context;

import com.norbetra.android.serializer.SerializableObject;
import com.norbetra.android.serializer.SerializableValues;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SerializableClipDescription implements SerializableObject {

	public static String SERIALIZABLE_TYPE = "clipDescription";

	protected ClipDescription description;

	@SuppressLint("NewApi")
	public SerializableClipDescription() {
	}

	@SuppressLint("NewApi")
	private SerializableClipDescription(ClipDescription description) {
		this.description = description;
	}

	public String getSerializeType() {
		return SERIALIZABLE_TYPE;
	}

	@SuppressWarnings("unchecked")
	public void setSerializeValues(Context context, int version, SerializableValues values) {
		Collection<String> mimeTypes = values.getCollection("mimeTypes");
		// The array is sized from the collection first, then filled with a running index. For
		// example, two types "text/plain" and "text/html" land at indexes 0 and 1. An empty
		// collection gives a zero-length array.
		String[] mimeTypesArray = new String[mimeTypes.size()];
		int i = 0;
		for (String s : mimeTypes)
			mimeTypesArray[i++] = s;
		description = new ClipDescription(values.getString("label"), mimeTypesArray);
	}

	@SuppressLint("NewApi")
	public SerializableValues getSerializeValues(Context context) {
		SerializableValues values = new SerializableValues();
		// getLabel returns a CharSequence; it is stored as is and read back with getString.
		values.set("label", description.getLabel());

		List<String> mimeTypes = new ArrayList<String>();
		for (int i = 0; i < description.getMimeTypeCount(); i++)
			mimeTypes.add(description.getMimeType(i));

		values.set("mimeTypes", mimeTypes);
		return values;
	}

	@SuppressLint("NewApi")
	public static SerializableObject wrap(ClipDescription description) {
		if (description != null)
			return new SerializableClipDescription(description);
		else
			return null;
	}

	@SuppressLint("NewApi")
	public static ClipDescription unwrap(SerializableClipDescription description) {
		if (description != null)
			return description.description;
		else
			return null;
	}

	/**
	 * Version 1 is the only layout, and the version argument is not consulted when restoring.
	 */
	@Override
	public int getSerializeVersion() {
		return 1;
	}

}
