/*
 * Converts a SerializableObject graph to and from indented JSON text. Every value becomes an
 * object holding a "type" tag and a "value", and SerializableObject nodes also carry a "version".
 * Writing goes from writeToString into the recursive createJSONObjectFromValue, which picks a
 * branch by the value's runtime class. Reading goes from parseFromString into
 * createObjectFromJSONObject, which picks a branch by the stored type tag. Both directions pass
 * the same Context and SerializableObjectMapper down every recursion, so the mapper can swap
 * application objects for SerializableObject instances on write and swap them back on read. Values
 * no built-in branch handles fall back to Java serialization stored as Base64 text.
 */
package com.norbetra.android.serializer;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serializer which uses JSON as string representation.
 */
public class JsonSerializer extends Serializer {

    /**
     * These are the key names used inside every JSON node; FIELD_VERSION is written only on nodes
     * produced from a SerializableObject.
     */
    private static String FIELD_VERSION = "version";

    private static String FIELD_TYPE = "type";

    private static String FIELD_VALUE = "value";

    /**
     * Type tags are written under FIELD_TYPE and compared with equals on read. A tag changed here
     * no longer matches data written with the old string, so that data falls through to the
     * mapper, the serializable check or the unhandled warning.
     */
    private static String TYPE_BOOLEAN = "boolean";

    private static String TYPE_BOOLEAN_ARRAY = "boolean array";

    private static String TYPE_BYTE = "byte";

    private static String TYPE_BYTE_ARRAY = "byte array";

    private static String TYPE_CHARACTER = "character";

    private static String TYPE_CHARACTER_ARRAY = "character array";

    private static String TYPE_SHORT = "short";

    private static String TYPE_SHORT_ARRAY = "short array";

    private static String TYPE_INTEGER = "integer";

    private static String TYPE_INTEGER_ARRAY = "integer array";

    private static String TYPE_LONG = "long";

    private static String TYPE_LONG_ARRAY = "long array";

    private static String TYPE_FLOAT = "float";

    private static String TYPE_FLOAT_ARRAY = "float array";

    private static String TYPE_DOUBLE = "double";

    private static String TYPE_DOUBLE_ARRAY = "double array";

    private static String TYPE_CHAR_SEQUENCE = "char sequence";

    private static String TYPE_STRING = "string";

    private static String TYPE_CHAR_SEQUENCE_ARRAY = "char sequence array";

    private static String TYPE_URI = "uri";

    private static String TYPE_VALUES = "values";

    private static String TYPE_ARRAY_LIST = "array list";

    private static String TYPE_SET = "set";

    private static String TYPE_SERIALIZABLE = "serializable";

    private static String TYPE_PARCELABLE_ARRAY = "parcelable array";

    private static String TYPE_SPARSE_ARRAY = "sparse array";

    /**
     * Recursively encodes one value, returning null for a null value and for an unhandled class so
     * that callers can skip it. Branch order matters: String is tested before CharSequence,
     * SerializableObject before the collection branches, and the mapper and Java serialization are
     * tried only after every built-in branch has failed.
     */
    private static JSONObject createJSONObjectFromValue(Context context, SerializableObjectMapper mapperService,
                                                       Object value) throws Exception {
        if (value == null) return null;

        JSONObject jsonObject = new JSONObject();

        if (value instanceof Boolean) {
            jsonObject.put(FIELD_VALUE, ((Boolean) value).booleanValue());
            jsonObject.put(FIELD_TYPE, TYPE_BOOLEAN);
        } else if (value instanceof boolean[]) {
            JSONArray jsonArray = new JSONArray();
            boolean[] booleanArray = (boolean[]) value;
            for (boolean toAdd : booleanArray) {
                jsonArray.put(toAdd);
            }
            jsonObject.put(FIELD_VALUE, jsonArray);
            jsonObject.put(FIELD_TYPE, TYPE_BOOLEAN_ARRAY);
        } else if (value instanceof Character) {
            // Characters are stored as one-character strings because JSON has no char type;
            // reading takes charAt(0) to get the char back.
            jsonObject.put(FIELD_VALUE, Character.toString(((Character) value).charValue()));
            jsonObject.put(FIELD_TYPE, TYPE_CHARACTER);
        } else if (value instanceof char[]) {
            JSONArray jsonArray = new JSONArray();
            char[] charArray = (char[]) value;
            for (char toAdd : charArray) {
                jsonArray.put(Character.toString(toAdd));
            }
            jsonObject.put(FIELD_VALUE, jsonArray);
            jsonObject.put(FIELD_TYPE, TYPE_CHARACTER_ARRAY);
        } else if (value instanceof Short) {
            // Shorts and bytes are widened to int, and the reader casts the JSON number back to
            // the narrow type; e.g. a byte -3 is written as -3 and returns as (byte) -3.
            jsonObject.put(FIELD_VALUE, ((Short) value).intValue());
            jsonObject.put(FIELD_TYPE, TYPE_SHORT);
        } else if (value instanceof short[]) {
            JSONArray jsonArray = new JSONArray();
            short[] shortArray = (short[]) value;
            for (short toAdd : shortArray) {
                jsonArray.put((int) toAdd);
            }
            jsonObject.put(FIELD_VALUE, jsonArray);
            jsonObject.put(FIELD_TYPE, TYPE_SHORT_ARRAY);
        } else if (value instanceof Long) {
            jsonObject.put(FIELD_VALUE, ((Long) value).longValue());
            jsonObject.put(FIELD_TYPE, TYPE_LONG);
        } else if (value instanceof long[]) {
            JSONArray jsonArray = new JSONArray();
            long[] longArray = (long[]) value;
            for (long toAdd : longArray) {
                jsonArray.put(toAdd);
            }
            jsonObject.put(FIELD_VALUE, jsonArray);
            jsonObject.put(FIELD_TYPE, TYPE_LONG_ARRAY);
        } else if (value instanceof Integer) {
            jsonObject.put(FIELD_VALUE, ((Integer) value).intValue());
            jsonObject.put(FIELD_TYPE, TYPE_INTEGER);
        } else if (value instanceof int[]) {
            JSONArray jsonArray = new JSONArray();
            int[] intArray = (int[]) value;
            for (int toAdd : intArray) {
                jsonArray.put(toAdd);
            }
            jsonObject.put(FIELD_VALUE, jsonArray);
            jsonObject.put(FIELD_TYPE, TYPE_INTEGER_ARRAY);
        } else if (value instanceof Byte) {
            jsonObject.put(FIELD_VALUE, ((Byte) value).intValue());
            jsonObject.put(FIELD_TYPE, TYPE_BYTE);
        } else if (value instanceof byte[]) {
            JSONArray jsonArray = new JSONArray();
            byte[] byteArray = (byte[]) value;
            for (byte toAdd : byteArray) {
                jsonArray.put((int) toAdd);
            }
            jsonObject.put(FIELD_VALUE, jsonArray);
            jsonObject.put(FIELD_TYPE, TYPE_BYTE_ARRAY);
        } else if (value instanceof Float) {
            // Floats are stored as their double value. Widening is exact, so 0.1f is written as
            // 0.10000000149011612 and casts back to exactly 0.1f on read.
            jsonObject.put(FIELD_VALUE, ((Float) value).doubleValue());
            jsonObject.put(FIELD_TYPE, TYPE_FLOAT);
        } else if (value instanceof float[]) {
            JSONArray jsonArray = new JSONArray();
            float[] floatArray = (float[]) value;
            for (float toAdd : floatArray) {
                // JSONArray.put(double) receives each float widened, so the same exact round trip
                // holds for every element.
                jsonArray.put(toAdd);
            }
            jsonObject.put(FIELD_VALUE, jsonArray);
            jsonObject.put(FIELD_TYPE, TYPE_FLOAT_ARRAY);
        } else if (value instanceof Double) {
            jsonObject.put(FIELD_VALUE, ((Double) value).doubleValue());
            jsonObject.put(FIELD_TYPE, TYPE_DOUBLE);
        } else if (value instanceof double[]) {
            JSONArray jsonArray = new JSONArray();
            double[] doubleArray = (double[]) value;
            for (double toAdd : doubleArray) {
                jsonArray.put(toAdd);
            }
            jsonObject.put(FIELD_VALUE, jsonArray);
            jsonObject.put(FIELD_TYPE, TYPE_DOUBLE_ARRAY);
        } else if (value instanceof String) {
            jsonObject.put(FIELD_VALUE, value);
            jsonObject.put(FIELD_TYPE, TYPE_STRING);
        } else if (value instanceof CharSequence) {
            jsonObject.put(FIELD_VALUE, ((CharSequence) value).toString());
            jsonObject.put(FIELD_TYPE, TYPE_CHAR_SEQUENCE);
        } else if (value instanceof CharSequence[]) {
            JSONArray jsonArray = new JSONArray();
            CharSequence[] charSequenceArray = (CharSequence[]) value;
            for (CharSequence toAdd : charSequenceArray) {
                jsonArray.put(toAdd.toString());
            }
            jsonObject.put(FIELD_VALUE, jsonArray);
            jsonObject.put(FIELD_TYPE, TYPE_CHAR_SEQUENCE_ARRAY);
        } else if (value instanceof Parcelable[]) {
            JSONArray jsonArray = new JSONArray();
            Parcelable[] parcelableArray = (Parcelable[]) value;
            for (Parcelable toAdd : parcelableArray) {
                jsonArray.put(createJSONObjectFromValue(context, mapperService, toAdd));
            }
            jsonObject.put(FIELD_VALUE, jsonArray);
            jsonObject.put(FIELD_TYPE, TYPE_PARCELABLE_ARRAY);
        } else if (value instanceof Uri) {
            jsonObject.put(FIELD_VALUE, ((Uri) value).toString());
            jsonObject.put(FIELD_TYPE, TYPE_URI);
        } else if (value instanceof SerializableObject) {
            SerializableObject data = (SerializableObject) value;
            jsonObject.put(FIELD_VERSION, data.getSerializeVersion());
            jsonObject.put(FIELD_TYPE, data.getSerializeType());
            jsonObject.put(FIELD_VALUE,
                    createJSONObjectFromValue(context, mapperService, data.getSerializeValues(context)));
        } else if (value instanceof ArrayList<?>) {
            ArrayList<?> list = (ArrayList<?>) value;
            JSONArray jsonArray = new JSONArray();
            for (Object toAdd : list) {
                jsonArray.put(createJSONObjectFromValue(context, mapperService, toAdd));
            }
            jsonObject.put(FIELD_VALUE, jsonArray);
            jsonObject.put(FIELD_TYPE, TYPE_ARRAY_LIST);
        } else if (value instanceof Set<?>) {
            Set<?> set = (Set<?>) value;
            JSONArray jsonArray = new JSONArray();
            for (Object toAdd : set) {
                jsonArray.put(createJSONObjectFromValue(context, mapperService, toAdd));
            }
            jsonObject.put(FIELD_VALUE, jsonArray);
            jsonObject.put(FIELD_TYPE, TYPE_SET);
        } else if (value instanceof SerializableValues) {
            SerializableValues values = (SerializableValues) value;
            JSONObject jsonValues = new JSONObject();
            for (String name : values.getNames()) {
                JSONObject jsonToAdd = createJSONObjectFromValue(context, mapperService, values.get(name));
                // Entries that encode to null are dropped rather than stored, matching
                // SerializableValues.set, which never keeps a null value.
                if (jsonToAdd != null) jsonValues.put(name, jsonToAdd);
            }
            jsonObject.put(FIELD_VALUE, jsonValues);
            jsonObject.put(FIELD_TYPE, TYPE_VALUES);
        } else if (value instanceof SparseArray<?>) {
            SparseArray<?> sparseArray = (SparseArray<?>) value;
            // JSON object keys must be strings, so integer keys are written in decimal; e.g. key
            // -5 becomes "-5" and is restored with Integer.parseInt.
            JSONObject jsonObjects = new JSONObject();
            for (int i = 0; i < sparseArray.size(); i++) {
                int key = sparseArray.keyAt(i);
                JSONObject jsonToAdd = createJSONObjectFromValue(context, mapperService, sparseArray.get(key));
                if (jsonToAdd != null) jsonObjects.put(Integer.toString(key), jsonToAdd);
            }
            jsonObject.put(FIELD_VALUE, jsonObjects);
            jsonObject.put(FIELD_TYPE, TYPE_SPARSE_ARRAY);
        } else {
            // This is reached only when no built-in branch matched. A non-null mapping is encoded
            // recursively and lands in the SerializableObject branch.
            SerializableObject mapped = mapperService.convertObject(value);
            if (mapped != null) {
                // service maps object to another
                return createJSONObjectFromValue(context, mapperService, mapped);
            } else {
                // try standard Java serialization
                if (value instanceof Serializable) {
                    // The object's whole Java serialization is stored as Base64 text.
                    // Base64.DEFAULT inserts line breaks, which Base64.decode on the read side
                    // accepts.
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                    objectOutputStream.writeObject(value);
                    objectOutputStream.close();
                    String objectValue = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                    jsonObject.put(FIELD_VALUE, objectValue);
                    jsonObject.put(FIELD_TYPE, TYPE_SERIALIZABLE);
                } else {
                    // Returning null lets the enclosing container skip the entry or store null,
                    // instead of failing the whole write.
                    Log.w("Serializer", "Unhandled value class: " + value.getClass().getName());
                    return null;
                }
            }
        }

        return jsonObject;
    }

    /**
     * Recursively decodes one node produced by createJSONObjectFromValue, choosing the branch by
     * its type tag, and returns null for a null node. A missing or wrongly typed "type" or "value"
     * field makes the org.json getters throw JSONException, which propagates to the caller.
     */
    private static Object createObjectFromJSONObject(Context context, SerializableObjectMapper mapperService,
                                                    JSONObject jsonObject) throws Exception {
        if (jsonObject == null) return null;

        String type = jsonObject.getString(FIELD_TYPE);

        if (type.equals(TYPE_BOOLEAN)) {
            return jsonObject.getBoolean(FIELD_VALUE);
        } else if (type.equals(TYPE_BOOLEAN_ARRAY)) {
            JSONArray jsonArray = jsonObject.getJSONArray(FIELD_VALUE);
            boolean[] booleanArray = new boolean[jsonArray.length()];
            for (int i = 0; i < booleanArray.length; i++) {
                booleanArray[i] = jsonArray.getBoolean(i);
            }
            return booleanArray;
        } else if (type.equals(TYPE_BYTE)) {
            // The narrowing cast restores the byte that was widened on write. Ints outside
            // -128..127 wrap, e.g. 200 becomes -56.
            return (byte) jsonObject.getInt(FIELD_VALUE);
        } else if (type.equals(TYPE_BYTE_ARRAY)) {
            JSONArray jsonArray = jsonObject.getJSONArray(FIELD_VALUE);
            byte[] byteArray = new byte[jsonArray.length()];
            for (int i = 0; i < byteArray.length; i++) {
                byteArray[i] = (byte) jsonArray.getInt(i);
            }
            return byteArray;
        } else if (type.equals(TYPE_CHARACTER)) {
            // Reverses the one-character string encoding used for char values.
            return jsonObject.getString(FIELD_VALUE).charAt(0);
        } else if (type.equals(TYPE_CHARACTER_ARRAY)) {
            JSONArray jsonArray = jsonObject.getJSONArray(FIELD_VALUE);
            char[] charArray = new char[jsonArray.length()];
            for (int i = 0; i < charArray.length; i++) {
                charArray[i] = jsonArray.getString(i).charAt(0);
            }
            return charArray;
        } else if (type.equals(TYPE_SHORT)) {
            return (short) jsonObject.getInt(FIELD_VALUE);
        } else if (type.equals(TYPE_SHORT_ARRAY)) {
            JSONArray jsonArray = jsonObject.getJSONArray(FIELD_VALUE);
            short[] shortArray = new short[jsonArray.length()];
            for (int i = 0; i < shortArray.length; i++) {
                shortArray[i] = (short) jsonArray.getInt(i);
            }
            return shortArray;
        } else if (type.equals(TYPE_INTEGER)) {
            return jsonObject.getInt(FIELD_VALUE);
        } else if (type.equals(TYPE_INTEGER_ARRAY)) {
            JSONArray jsonArray = jsonObject.getJSONArray(FIELD_VALUE);
            int[] intArray = new int[jsonArray.length()];
            for (int i = 0; i < intArray.length; i++) {
                intArray[i] = jsonArray.getInt(i);
            }
            return intArray;
        } else if (type.equals(TYPE_LONG)) {
            return jsonObject.getLong(FIELD_VALUE);
        } else if (type.equals(TYPE_LONG_ARRAY)) {
            JSONArray jsonArray = jsonObject.getJSONArray(FIELD_VALUE);
            long[] longArray = new long[jsonArray.length()];
            for (int i = 0; i < longArray.length; i++) {
                longArray[i] = jsonArray.getLong(i);
            }
            return longArray;
        } else if (type.equals(TYPE_FLOAT)) {
            return (float) jsonObject.getDouble(FIELD_VALUE);
        } else if (type.equals(TYPE_FLOAT_ARRAY)) {
            JSONArray jsonArray = jsonObject.getJSONArray(FIELD_VALUE);
            float[] floatArray = new float[jsonArray.length()];
            for (int i = 0; i < floatArray.length; i++) {
                floatArray[i] = (float) jsonArray.getDouble(i);
            }
            return floatArray;
        } else if (type.equals(TYPE_DOUBLE)) {
            return jsonObject.getDouble(FIELD_VALUE);
        } else if (type.equals(TYPE_DOUBLE_ARRAY)) {
            JSONArray jsonArray = jsonObject.getJSONArray(FIELD_VALUE);
            double[] doubleArray = new double[jsonArray.length()];
            for (int i = 0; i < doubleArray.length; i++) {
                doubleArray[i] = jsonArray.getDouble(i);
            }
            return doubleArray;
        } else if (type.equals(TYPE_STRING)) {
            return jsonObject.getString(FIELD_VALUE);
        } else if (type.equals(TYPE_CHAR_SEQUENCE)) {
            return jsonObject.getString(FIELD_VALUE);
        } else if (type.equals(TYPE_CHAR_SEQUENCE_ARRAY)) {
            JSONArray jsonArray = jsonObject.getJSONArray(FIELD_VALUE);
            CharSequence[] charSequenceArray = new CharSequence[jsonArray.length()];
            for (int i = 0; i < charSequenceArray.length; i++) {
                charSequenceArray[i] = jsonArray.getString(i);
            }
            return charSequenceArray;
        } else if (type.equals(TYPE_PARCELABLE_ARRAY)) {
            JSONArray jsonArray = jsonObject.getJSONArray(FIELD_VALUE);
            int size = jsonArray.length();
            Parcelable[] parcelableArray = new Parcelable[size];
            for (int i = 0; i < size; i++) {
                parcelableArray[i] =
                        (Parcelable) createObjectFromJSONObject(context, mapperService, jsonArray.optJSONObject(i));
            }
            return parcelableArray;
        } else if (type.equals(TYPE_URI)) {
            return Uri.parse(jsonObject.getString(FIELD_VALUE));
        } else if (type.equals(TYPE_ARRAY_LIST)) {
            JSONArray jsonArray = jsonObject.getJSONArray(FIELD_VALUE);
            ArrayList<Object> list = new ArrayList<Object>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject returns null for any entry that is not an object, so null elements
                // written by the encoder decode as null list elements.
                Object obj = createObjectFromJSONObject(context, mapperService, jsonArray.optJSONObject(i));
                list.add(obj);
            }
            return list;
        } else if (type.equals(TYPE_SET)) {
            JSONArray jsonArray = jsonObject.getJSONArray(FIELD_VALUE);
            // A HashSet is built here, which matches the getSet accessor of SerializableValues,
            // which casts to HashSet.
            Set<Object> set = new HashSet<Object>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                Object obj = createObjectFromJSONObject(context, mapperService, jsonArray.optJSONObject(i));
                set.add(obj);
            }
            return set;
        } else if (type.equals(TYPE_VALUES)) {
            SerializableValues values = new SerializableValues();
            JSONObject jsonValues = jsonObject.getJSONObject(FIELD_VALUE);
            Iterator<?> keyIterator = jsonValues.keys();
            while (keyIterator.hasNext()) {
                String name = (String) keyIterator.next();
                // Each child under "value" must itself be a typed node, as written by the values
                // branch of createJSONObjectFromValue.
                Object obj = createObjectFromJSONObject(context, mapperService, (JSONObject) jsonValues.get(name));
                // set removes the name when obj is null, so a child that decoded to null is absent
                // afterwards.
                values.set(name, obj);
            }
            return values;
        } else if (type.equals(TYPE_SPARSE_ARRAY)) {
            SparseArray<Object> sparseArray = new SparseArray<Object>();
            JSONObject jsonValues = jsonObject.getJSONObject(FIELD_VALUE);
            Iterator<?> keyIterator = jsonValues.keys();
            while (keyIterator.hasNext()) {
                String key = (String) keyIterator.next();
                Object obj =
                        createObjectFromJSONObject(context, mapperService, (JSONObject) jsonValues.get(key));
                // Decimal keys written by the encoder parse back to their int; a non-numeric key
                // makes parseInt throw NumberFormatException.
                sparseArray.put(Integer.parseInt(key), obj);
            }
            return sparseArray;
        } else {
            // Only tags that match no built-in string reach this point, so a custom type written
            // with a built-in tag such as "string" is decoded by that built-in branch instead. The
            // mapper is asked before the serializable check, so a mapper that creates an object
            // for "serializable" takes over that tag.
            SerializableObject serializable = mapperService.createNewObject(type);
            if (serializable != null) {
                int version = jsonObject.getInt(FIELD_VERSION);
                JSONObject jsonValues = jsonObject.getJSONObject(FIELD_VALUE);
                Object obj = createObjectFromJSONObject(context, mapperService, jsonValues);
                // The nested node decodes through the values branch to a SerializableValues. It is
                // handed over together with the stored version so the object can read data written
                // by older versions.
                serializable.setSerializeValues(context, version, (SerializableValues) obj);
                // Lets the mapper turn the filled object into the application's own class; a null
                // result keeps the SerializableObject itself.
                Object mapped = mapperService.convertSerializableObject(serializable);
                if (mapped != null) {
                    // service maps object to another
                    return mapped;
                } else {
                    return serializable;
                }
            } else if (type.equals(TYPE_SERIALIZABLE)) {
                // Reverses the Java serialization branch of the writer: Base64 text is decoded to
                // bytes, then read with readObject.
                byte[] byteArray = Base64.decode(jsonObject.getString(FIELD_VALUE), Base64.DEFAULT);
                ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(byteArray));
                Object obj = objectInputStream.readObject();
                objectInputStream.close();
                return obj;
            } else {
                // Unknown tags decode to null instead of failing, so the parent list, set or map
                // receives null.
                Log.w("Serializer", "Unhandled value type: " + type);
                return null;
            }
        }
    }

    @Override
    public String writeToString(Context context, SerializableObjectMapper mapperService, SerializableObject data)
            throws Exception {
        JSONObject jsonObject = createJSONObjectFromValue(context, mapperService, data);
        // toString(1) indents each nested level by one space.
        return jsonObject.toString(1);
    }

    @Override
    public void writeToStream(Context context, SerializableObjectMapper mapperService, SerializableObject data,
                              OutputStream stream) throws Exception {
        String json = writeToString(context, mapperService, data);
        // Encodes as UTF-8, matching the decoding in readStreamToString, and flushes but leaves
        // the stream open for the caller.
        stream.write(json.getBytes("UTF-8"));
        stream.flush();
    }

    @Override
    public SerializableObject parseFromString(Context context, SerializableObjectMapper mapperService, String content)
            throws Exception {
        // Null or empty content yields null, which also covers parseFromStream when it is given a
        // null stream.
        if (content == null || content.length() == 0) return null;
        JSONObject jsonObject = new JSONObject(content);
        Object obj = createObjectFromJSONObject(context, mapperService, jsonObject);
        // The root node must decode to a SerializableObject; if the mapper converts the root into
        // another class, this cast throws ClassCastException.
        return (SerializableObject) obj;
    }

    @Override
    public SerializableObject parseFromStream(Context context, SerializableObjectMapper mapperService,
                                              InputStream stream) throws Exception {
        // readStreamToString closes the stream once it has been read, unlike writeToStream, which
        // leaves its stream open.
        String content = readStreamToString(stream);
        return parseFromString(context, mapperService, content);
    }

    /**
     * Reads the whole stream as UTF-8 text in chunks of 1024 chars, and returns an empty string
     * for a null stream.
     */
    private static String readStreamToString(InputStream is) throws IOException {
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            Reader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
                writer.close();
            } finally {
                // Closing the BufferedReader also closes the wrapped InputStreamReader and the
                // caller's InputStream.
                reader.close();
            }
            return writer.toString();
        } else {
            return "";
        }
    }

}
