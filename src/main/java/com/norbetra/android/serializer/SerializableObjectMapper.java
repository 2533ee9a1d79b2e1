package com.norbetra.android.serializer;

/**
 * Mapper to convert object to/from Serialized object.
 */
public interface SerializableObjectMapper {

    /**
     * Converts object of given type to serializable implementation
     *
     * @param obj
     *            Object to convert to map to serializable object.
     * @return {@link SerializableObject} or null if object can not be converted.
     */
    SerializableObject convertObject(Object obj);

    /**
     * Converts {@link SerializableObject} to real object used in application.
     *
     * @param serializable
     *            Object to map to normal object.
     * @return Mapped object or null if object can not be mapped.
     */
    Object convertSerializableObject(SerializableObject serializable);

    /**
     * Creates new instance of {@link SerializableObject} of given type. If null is returned,
     * {@link com.norbetra.android.serializer.Serializer} will try to handle it as TYPE_SERIALIZABLE.
     *
     * @param serializableType
     *            Type of serialized object, like its class name.
     * @return Object of given type. Can be filled with values.
     */
    SerializableObject createNewObject(String serializableType);

}
