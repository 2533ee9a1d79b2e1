package com.norbetra.android.serializer;

import android.content.Context;

/**
 * Interface for objects which can be serialized.
 */
public interface SerializableObject {

    /**
     * Type (class name) of serializable object. Mapper will serialize values with this type and during deserialization
     * it will handle this type by constructing class. For example MyClass can return "MyClass" as type and mapper will
     * create instance of MyClass class during deserialization.
     */
    String getSerializeType();

    /**
     * Contents of an object.
     */
    SerializableValues getSerializeValues(Context context);

    /**
     * Version of the object. Used to offer proper way to set data to serialized objects that are serialized with older
     * version.
     */
    int getSerializeVersion();

    /**
     * Takes value from {@link #getSerializeValues(Context)} with given version and to updated contents.
     *
     * @param version
     *            Version of the object.
     * @param values
     *            Contents of the object.
     */
    void setSerializeValues(Context context, int version, SerializableValues values);

}
