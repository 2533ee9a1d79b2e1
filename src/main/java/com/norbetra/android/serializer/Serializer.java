package com.norbetra.android.serializer;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Abstract class for serializers.
 */
public abstract class Serializer {

	/**
	 * Write a {@link SerializableObject} to OutputStream.
	 */
	public abstract void writeToStream(Context context, SerializableObjectMapper mapper,
			SerializableObject object, OutputStream outputStream) throws Exception;

	/**
	 * Write a {@link SerializableObject} to String.
	 */
	public abstract String writeToString(Context context, SerializableObjectMapper mapper,
			SerializableObject object) throws Exception;

	/**
	 * Parse serialized form from InputStream.
	 */
	public abstract SerializableObject parseFromStream(Context context,
			SerializableObjectMapper mapper, InputStream inputStream) throws Exception;

	/**
	 * Parse serialized form from String.
	 */
	public abstract SerializableObject parseFromString(Context context,
			SerializableObjectMapper mapper, String serialized) throws Exception;

}
