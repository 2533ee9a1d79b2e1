/*
 * Serializes a ComponentName as two strings, "packageName" and "className", and rebuilds it with
 * the two-string constructor. wrap and unwrap map null to null. The no-argument constructor leaves
 * the field empty until setSerializeValues fills it.
 */
package com.norbetra.android.serializer.helper;

import android.content.ComponentName;
import android.content.Context;

import com.norbetra.android.serializer.SerializableObject;
import com.norbetra.android.serializer.SerializableValues;

public class SerializableComponentName implements SerializableObject {

	public static String SERIALIZABLE_TYPE = "componentName";

	protected ComponentName componentName;

	public SerializableComponentName() {
	}

	private SerializableComponentName(ComponentName componentName) {
		this.componentName = componentName;
	}

	public String getSerializeType() {
		return SERIALIZABLE_TYPE;
	}

	@Override
	public void setSerializeValues(Context context, int version, SerializableValues values) {
		// The constructor takes the package first and the class second, the same pair
		// getSerializeValues writes.
		componentName = new ComponentName(values.getString("packageName"), values
				.getString("className"));
	}

	@Override
	public SerializableValues getSerializeValues(Context context) {
		SerializableValues values = new SerializableValues();
		values.set("packageName", componentName.getPackageName());
		values.set("className", componentName.getClassName());
		return values;
	}

	public static SerializableObject wrap(ComponentName componentName) {
		if (componentName != null)
			return new SerializableComponentName(componentName);
		else
			return null;
	}

	public static ComponentName unwrap(SerializableComponentName componentName) {
		if (componentName != null)
			return componentName.componentName;
		else
			return null;
	}

	/**
	 * Version 1 is the only layout; the version argument given to setSerializeValues is not
	 * consulted.
	 */
	@Override
	public int getSerializeVersion() {
		return 1;
	}

}
