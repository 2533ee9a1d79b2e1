/*
 * Carries an Android Bitmap through the serializer as PNG bytes under the single key "data", and
 * decodes them back on parsing. wrap gives an instance holding a bitmap for getSerializeValues.
 * The public no-argument constructor gives an empty instance that setSerializeValues fills.
 */
package com.norbetra.android.serializer.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norbetra.android.serializer.SerializableObject;
import com.norbetra.android.serializer.SerializableValues;

import java.io.ByteArrayOutputStream;

public class SerializableBitmap implements SerializableObject {

	public static String SERIALIZABLE_TYPE = "bitmap";

	protected Bitmap bitmap;

	public SerializableBitmap() {
	}

	private SerializableBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public String getSerializeType() {
		return SERIALIZABLE_TYPE;
	}

	@Override
	public void setSerializeValues(Context context, int version,
			SerializableValues values) {
		byte[] byteArray = (byte[]) values.get("data");
		// decodeByteArray returns null when the bytes are not a decodable image, so the field can
		// end up null after restoring.
		this.bitmap = BitmapFactory.decodeByteArray(byteArray, 0,
				byteArray.length);
	}

	@Override
	public SerializableValues getSerializeValues(Context context) {
		SerializableValues values = new SerializableValues();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 has no effect and the pixels come back
		// unchanged.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		values.set("data", bos.toByteArray());
		return values;
	}

	public static SerializableObject wrap(Bitmap bitmap) {
		if (bitmap != null)
			return new SerializableBitmap(bitmap);
		else
			return null;
	}

	public static Bitmap unwrap(SerializableBitmap bitmap) {
		if (bitmap != null)
			return bitmap.bitmap;
		else
			return null;
	}

	@Override
	public int getSerializeVersion() {
		return 1;
	}
}
