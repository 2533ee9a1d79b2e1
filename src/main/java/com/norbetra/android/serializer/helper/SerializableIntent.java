/*
 * Serializes an Intent field by field, plus the selector and clip data where the running SDK
 * offers them. setSerializeValues starts from a blank Intent and applies each stored value through
 * its setter. Nested objects such as the extras Bundle, ComponentName, Rect and ClipData are
 * stored as the platform objects and cast back on reading.
 */
package com.norbetra.android.serializer.helper;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;

import com.norbetra.android.serializer.SerializableObject;
import com.norbetra.android.serializer.SerializableValues;

import java.util.Collection;

public class SerializableIntent implements SerializableObject {

	public static String SERIALIZABLE_TYPE = "intent";

	protected Intent intent;

	@SuppressLint("NewApi")
	public SerializableIntent() {
	}

	@SuppressLint("NewApi")
	private SerializableIntent(Intent intent) {
		this.intent = intent;
	}

	public String getSerializeType() {
		return SERIALIZABLE_TYPE;
	}

	@SuppressWarnings("unchecked")
	@SuppressLint("NewApi")
	public void setSerializeValues(Context context, int version, SerializableValues values) {
		intent = new Intent();

		intent.setAction(values.getString("action"));

		Bundle extras = (Bundle) values.get("extras");
		// Extras and categories are applied only when present, so an intent saved without them
		// gets none.
		if (extras != null)
			intent.putExtras(extras);

		Collection<String> categories = values.getCollection("categories");
		if (categories != null)
			for (String category : categories)
				intent.addCategory(category);

		intent.setComponent((ComponentName) values.get("component"));
		// Data and type go through one setDataAndType call because setData clears the type and
		// setType clears the data. Setting them one after the other would lose the first.
		intent.setDataAndType(values.getUri("data"), values.getString("type"));
		// setFlags replaces all flags with the stored int rather than adding to them.
		intent.setFlags(values.getInteger("flags"));
		intent.setPackage(values.getString("package"));
		intent.setSourceBounds((Rect) values.get("sourceBounds"));

		// getSerializeValues writes the selector and clip data under the same SDK checks used
		// here, so on one device both sides agree on which keys exist.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
			intent.setSelector((Intent) values.get("selector"));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			intent.setClipData((ClipData) values.get("clipData"));
	}

	@SuppressLint("NewApi")
	public SerializableValues getSerializeValues(Context context) {
		SerializableValues values = new SerializableValues();
		values.set("action", intent.getAction());
		values.set("extras", intent.getExtras());
		values.set("categories", intent.getCategories());
		values.set("component", intent.getComponent());
		values.set("data", intent.getData());
		values.set("flags", intent.getFlags());
		values.set("package", intent.getPackage());
		values.set("sourceBounds", intent.getSourceBounds());
		values.set("type", intent.getType());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
			values.set("selector", intent.getSelector());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			values.set("clipData", intent.getClipData());

		return values;
	}

	public static SerializableObject wrap(Intent intent) {
		if (intent != null)
			return new SerializableIntent(intent);
		else
			return null;
	}

	public static Intent unwrap(SerializableIntent intent) {
		if (intent != null)
			return intent.intent;
		else
			return null;
	}

	@Override
	public int getSerializeVersion() {
		return 1;
	}

}
