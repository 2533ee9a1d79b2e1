/*
 * Serializes one ClipData.Item as its text, intent and URI, and on Jelly Bean and later also its
 * HTML text. Reading and writing test the same SDK level. A device below Jelly Bean therefore
 * neither writes "htmlText" nor uses the constructor that takes it.
 */
package com.norbetra.android.serializer.helper;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.norbetra.android.serializer.SerializableObject;
import com.norbetra.android.serializer.SerializableValues;

public class SerializableClipDataItem implements SerializableObject {

	public static String SERIALIZABLE_TYPE = "clipDataItem";

	protected ClipData.Item item;

	@SuppressLint("NewApi")
	public SerializableClipDataItem() {
	}

	@SuppressLint("NewApi")
	private SerializableClipDataItem(ClipData.Item item) {
		this.item = item;
	}

	public String getSerializeType() {
		return SERIALIZABLE_TYPE;
	}

	@SuppressLint("NewApi")
	public void setSerializeValues(Context context, int version, SerializableValues values) {

		Intent intent = (Intent) values.get("intent");
		// From Jelly Bean on, the four-argument constructor restores the HTML text too; earlier
		// devices use the three-argument form. Text and HTML text pass null as their fallback, so
		// a missing key gives an item without that part.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			item = new ClipData.Item(values.getString("text", null), values.getString("htmlText",
					null), intent, values.getUri("uri"));
		else
			item = new ClipData.Item(values.getString("text", null), intent, values.getUri("uri"));

	}

	@SuppressLint("NewApi")
	public SerializableValues getSerializeValues(Context context) {
		SerializableValues values = new SerializableValues();
		// getText returns a CharSequence; it is stored as is and read back through getString.
		values.set("text", item.getText());
		values.set("intent", item.getIntent());
		values.set("uri", item.getUri());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			values.set("htmlText", item.getHtmlText());

		return values;
	}

	@SuppressLint("NewApi")
	public static SerializableObject wrap(ClipData.Item item) {
		if (item != null)
			return new SerializableClipDataItem(item);
		else
			return null;
	}

	@SuppressLint("NewApi")
	public static ClipData.Item unwrap(SerializableClipDataItem item) {
		if (item != null)
			return item.item;
		else
			return null;
	}

	@Override
	public int getSerializeVersion() {
		return 1;
	}

}
