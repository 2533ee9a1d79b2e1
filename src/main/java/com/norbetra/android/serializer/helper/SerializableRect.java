/*
 * Serializes a Rect as four integers keyed "left", "top", "right" and "bottom". Values are looked
 * up by name, so getSerializeValues may write them in any order. setSerializeValues passes them to
 * the constructor as left, top, right, bottom.
 */
package com.norbetra.android.serializer.helper;

import android.content.Context;
import android.graphics.Rect;

import com.norbetra.android.serializer.SerializableObject;
import com.norbetra.android.serializer.SerializableValues;

public class SerializableRect implements SerializableObject {

	public static String SERIALIZABLE_TYPE = "rect";

	protected Rect rect;

	public SerializableRect() {
	}

	private SerializableRect(Rect rect) {
		this.rect = rect;
	}

	public String getSerializeType() {
		return SERIALIZABLE_TYPE;
	}

	@Override
	public void setSerializeValues(Context context, int version, SerializableValues values) {
		// Example: a Rect(10, 20, 110, 220) is written as left 10, top 20, right 110, bottom 220,
		// and is rebuilt from those same four numbers in constructor order.
		rect = new Rect(values.getInteger("left"), values.getInteger("top"), values
				.getInteger("right"), values.getInteger("bottom"));
	}

	@Override
	public SerializableValues getSerializeValues(Context context) {
		SerializableValues values = new SerializableValues();
		values.set("bottom", rect.bottom);
		values.set("left", rect.left);
		values.set("right", rect.right);
		values.set("top", rect.top);
		return values;
	}

	public static SerializableObject wrap(Rect rect) {
		if (rect != null)
			return new SerializableRect(rect);
		else
			return null;
	}

	public static Rect unwrap(SerializableRect rect) {
		if (rect != null)
			return rect.rect;
		else
			return null;
	}

	@Override
	public int getSerializeVersion() {
		return 1;
	}

}
