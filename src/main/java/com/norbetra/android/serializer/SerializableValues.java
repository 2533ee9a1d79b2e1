/*
 * Holds the named fields of one SerializableObject in a HashMap and hands them back through
 * casting getters. JsonSerializer fills it while decoding a "values" node and reads it through
 * getNames and get while encoding. The typed getters assume the classes that decoding produces:
 * boxed numbers, String for text, ArrayList for lists and HashSet for sets.
 */
package com.norbetra.android.serializer;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Map which contains values of {@link SerializableObject}.
 */
public class SerializableValues {

    /**
     * set never stores a null value and removes the name instead, so a null from a getter means
     * the name is absent.
     */
    protected Map<String, Object> map = new HashMap<String, Object>();

    public Set<String> getNames() {
        // Returns the map's live key view, so it reflects later set calls.
        return map.keySet();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String name) {
        // The unchecked cast takes effect only at the caller's assignment, so a wrong T fails
        // there with ClassCastException.
        return (T) map.get(name);
    }

    @SuppressWarnings("unchecked")
    public <T> Collection<T> getCollection(String name) {
        return (Collection<T>) map.get(name);
    }

    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> getList(String name) {
        return (ArrayList<T>) map.get(name);
    }

    @SuppressWarnings("unchecked")
    public <T> HashSet<T> getSet(String name) {
        return (HashSet<T>) map.get(name);
    }

    @SuppressWarnings("unchecked")
    public <T extends SerializableObject> T getSerializedObject(String name) {
        return (T) get(name);
    }

    public Boolean getBoolean(String name) {
        return (Boolean) map.get(name);
    }

    public Boolean getBoolean(String name, Boolean defaultValue) {
        Boolean value = getBoolean(name);
        return (value != null ? value : defaultValue);
    }

    protected Number getNumber(String name) {
        // Numeric getters go through Number, so a value decoded as any boxed number type can be
        // read as any other. Narrowing follows Java conversion, e.g. a stored Integer 300 read
        // with getByte gives 44.
        return (Number) map.get(name);
    }

    public Byte getByte(String name) {
        Number n = getNumber(name);
        return (n != null ? Byte.valueOf(n.byteValue()) : null);
    }

    public Byte getByte(String name, Byte defaultValue) {
        Byte value = getByte(name);
        return (value != null ? value : defaultValue);
    }

    public Short getShort(String name) {
        Number n = getNumber(name);
        return (n != null ? Short.valueOf(n.shortValue()) : null);
    }

    public Short getShort(String name, Short defaultValue) {
        Short value = getShort(name);
        return (value != null ? value : defaultValue);
    }

    public Integer getInteger(String name) {
        Number n = getNumber(name);
        return (n != null ? Integer.valueOf(n.intValue()) : null);
    }

    public Integer getInteger(String name, Integer defaultValue) {
        Integer value = getInteger(name);
        return (value != null ? value : defaultValue);
    }

    public Long getLong(String name) {
        Number n = getNumber(name);
        return (n != null ? Long.valueOf(n.longValue()) : null);
    }

    public Long getLong(String name, Long defaultValue) {
        Long value = getLong(name);
        return (value != null ? value : defaultValue);
    }

    public Float getFloat(String name) {
        Number n = getNumber(name);
        return (n != null ? Float.valueOf(n.floatValue()) : null);
    }

    public Float getFloat(String name, Float defaultValue) {
        Float value = getFloat(name);
        return (value != null ? value : defaultValue);
    }

    public Double getDouble(String name) {
        Number n = getNumber(name);
        return (n != null ? Double.valueOf(n.doubleValue()) : null);
    }

    public Double getDouble(String name, Double defaultValue) {
        Double value = getDouble(name);
        return (value != null ? value : defaultValue);
    }

    public String getString(String name) {
        // Values under both the "string" and "char sequence" tags decode to String, so either can
        // be read here.
        return (String) map.get(name);
    }

    public String getString(String name, String defaultValue) {
        String value = getString(name);
        return (value != null ? value : defaultValue);
    }

    public Uri getUri(String name) {
        return (Uri) map.get(name);
    }

    public SerializableValues set(String name, Object value) {
        // Removing on null keeps a getter's null meaning "absent" and lets the default-value
        // overloads apply.
        if (value == null) map.remove(name);
        else map.put(name, value);
        // Returns this so that calls can be chained.
        return this;
    }

}
