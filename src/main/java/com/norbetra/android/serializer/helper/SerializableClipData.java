/*
 * Serializes a ClipData as its description plus a counted, one-based run of items under keys
 * "item.1", "item.2" and so on. getSerializeValues records "itemCount" next to the items.
 * setSerializeValues uses that count to rebuild the clip: the first item goes to the ClipData
 * constructor and the rest are appended with addItem in order.
 */
package com.norbetra.android.serializer.helper;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;

import com.norbetra.android.serializer.SerializableObject;
import com.norbetra.android.serializer.SerializableValues;

public class SerializableClipData implements SerializableObject {

	public static String SERIALIZABLE_TYPE = "clipData";

	protected ClipData clipData;

	@SuppressLint("NewApi")
	public SerializableClipData() {
	}

	@SuppressLint("NewApi")
	private SerializableClipData(ClipData clipData) {
		this.clipData = clipData;
	}

	public String getSerializeType() {
		return SERIALIZABLE_TYPE;
	}

	@SuppressLint("NewApi")
	public void setSerializeValues(Context context, int version, SerializableValues values) {
		// Example: itemCount 3 builds the clip from "item.1", then the loop runs for i = 1 and 2
		// and adds "item.2" and "item.3". "item.1" is read regardless of the count because the
		// constructor needs one item.
		int itemCount = values.getInteger("itemCount");

		clipData = new ClipData((ClipDescription) values.get("description"),
				(ClipData.Item) values.get("item.1"));
		for (int i = 1; i < itemCount; i++)
			clipData.addItem((ClipData.Item) values.get("item." + (i + 1)));
	}

	@SuppressLint("NewApi")
	public SerializableValues getSerializeValues(Context context) {
		SerializableValues values = new SerializableValues();
		// The description and items are stored as the platform objects themselves, and
		// setSerializeValues casts them back. They must therefore come back as ClipDescription and
		// ClipData.Item.
		values.set("description", clipData.getDescription());
		values.set("itemCount", clipData.getItemCount());
		for (int i = 0; i < clipData.getItemCount(); i++) {
			ClipData.Item item = clipData.getItemAt(i);
			values.set("item." + (i + 1), item);
		}
		return values;
	}

	@SuppressLint("NewApi")
	public static SerializableObject wrap(ClipData clipData) {
		if (clipData != null)
			return new SerializableClipData(clipData);
		else
			return null;
	}

	@SuppressLint("NewApi")
	public static ClipData unwrap(SerializableClipData clipData) {
		if (clipData != null)
			return clipData.clipData;
		else
			return null;
	}

	@Override
	public int getSerializeVersion() {
		return 1;
	}

}
