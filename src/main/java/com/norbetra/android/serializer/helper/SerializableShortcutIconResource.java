/*
 * Serializes an Intent.ShortcutIconResource, which names an icon by package and resource name, as
 * two strings under those names. Restoring creates an empty instance with the no-argument
 * constructor and assigns both public fields directly. wrap and unwrap map null to null.
 */
package com.norbetra.android.serializer.helper;

import android.content.Context;
import android.content.Intent;

import com.norbetra.android.serializer.SerializableObject;
import com.norbetra.android.serializer.SerializableValues;

public class SerializableShortcutIconResource implements SerializableObject {

	public static String SERIALIZABLE_TYPE = "shortcutIconResource";

	protected Intent.ShortcutIconResource shortcutIconResource;

	public SerializableShortcutIconResource() {
	}

	private SerializableShortcutIconResource(Intent.ShortcutIconResource shortcutIconResource) {
		this.shortcutIconResource = shortcutIconResource;
	}

	public String getSerializeType() {
		return SERIALIZABLE_TYPE;
	}

	@Override
	public void setSerializeValues(Context context, int version, SerializableValues values) {
		// ShortcutIconResource exposes its data only as public fields, so the object is built
		// empty first and then filled. The two values are independent, and neither depends on the
		// other being set.
		shortcutIconResource = new Intent.ShortcutIconResource();
		shortcutIconResource.packageName = values.getString("packageName");
		shortcutIconResource.resourceName = values.getString("resourceName");
	}

	@Override
	public SerializableValues getSerializeValues(Context context) {
		SerializableValues values = new SerializableValues();
		// Only these two fields are written, and they are all that setSerializeValues reads back.
		values.set("packageName", shortcutIconResource.packageName);
		values.set("resourceName", shortcutIconResource.resourceName);
		return values;
	}

	public static SerializableObject wrap(Intent.ShortcutIconResource shortcutIconResource) {
		if (shortcutIconResource != null)
			return new SerializableShortcutIconResource(shortcutIconResource);
		else
			return null;
	}

	public static Intent.ShortcutIconResource unwrap(SerializableShortcutIconResource shortcutIconResource) {
		if (shortcutIconResource != null)
			return shortcutIconResource.shortcutIconResource;
		else
			return null;
	}

	/**
	 * Version 1 is the only layout; setSerializeValues ignores the version it is given.
	 */
	@Override
	public int getSerializeVersion() {
		return 1;
	}

}
