/*
 * Maps between platform objects and their serializable wrappers for a fixed set of types.
 * createNewObject builds an empty wrapper from a type string, convertObject wraps a live object,
 * and convertSerializableObject turns a wrapper back into the platform object. Each method tests
 * its candidates in order and returns null for null input or for any type it does not handle, so
 * callers must check the result for null.
 */
package com.norbetra.android.serializer;

import android.content.ComponentName;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;

import com.norbetra.android.serializer.helper.SerializableBitmap;
import com.norbetra.android.serializer.helper.SerializableBundle;
import com.norbetra.android.serializer.helper.SerializableClipData;
import com.norbetra.android.serializer.helper.SerializableClipDataItem;
import com.norbetra.android.serializer.helper.SerializableClipDescription;
import com.norbetra.android.serializer.helper.SerializableComponentName;
import com.norbetra.android.serializer.helper.SerializableIBinder;
import com.norbetra.android.serializer.helper.SerializableIntent;
import com.norbetra.android.serializer.helper.SerializableRect;
import com.norbetra.android.serializer.helper.SerializableShortcutIconResource;

public class DefaultSerializableObjectMapperV1 implements SerializableObjectMapper {

    /**
     * Protected, so only this package and subclasses can create instances;
     * DefaultSerializableObjectMapper.getDefault is the shown caller.
     */
    protected DefaultSerializableObjectMapperV1() {

    }

    /**
     * Compares objectType with each wrapper's SERIALIZABLE_TYPE in turn and returns a new, empty
     * wrapper for the first match; an unknown type gives null. The three clipboard wrappers are
     * included here even though convertObject at this level does not produce them. A null
     * objectType throws NullPointerException, because equals is called on it.
     */
    @Override
    public SerializableObject createNewObject(String objectType) {
        if (objectType.equals(SerializableBitmap.SERIALIZABLE_TYPE)) {
            return new SerializableBitmap();
        } else if (objectType.equals(SerializableBundle.SERIALIZABLE_TYPE)) {
            return new SerializableBundle();
        } else if (objectType.equals(SerializableClipData.SERIALIZABLE_TYPE)) {
            return new SerializableClipData();
        } else if (objectType.equals(SerializableClipDataItem.SERIALIZABLE_TYPE)) {
            return new SerializableClipDataItem();
        } else if (objectType.equals(SerializableClipDescription.SERIALIZABLE_TYPE)) {
            return new SerializableClipDescription();
        } else if (objectType.equals(SerializableComponentName.SERIALIZABLE_TYPE)) {
            return new SerializableComponentName();
        } else if (objectType.equals(SerializableIBinder.SERIALIZABLE_TYPE)) {
            return new SerializableIBinder();
        } else if (objectType.equals(SerializableIntent.SERIALIZABLE_TYPE)) {
            return new SerializableIntent();
        } else if (objectType.equals(SerializableRect.SERIALIZABLE_TYPE)) {
            return new SerializableRect();
        } else if (objectType.equals(SerializableShortcutIconResource.SERIALIZABLE_TYPE)) {
            return new SerializableShortcutIconResource();
        } else {
            return null;
        }
    }

    /**
     * Wraps seven platform types. ClipData, ClipData.Item and ClipDescription fall through to null
     * here; DefaultSerializableObjectMapperV11 adds them.
     */
    @Override
    public SerializableObject convertObject(Object object) {
        if (object == null) {
            return null;
        } else if (object instanceof Bitmap) {
            return SerializableBitmap.wrap((Bitmap) object);
        } else if (object instanceof Bundle) {
            return SerializableBundle.wrap((Bundle) object);
        } else if (object instanceof ComponentName) {
            return SerializableComponentName.wrap((ComponentName) object);
        } else if (object instanceof IBinder) {
            return SerializableIBinder.wrap((IBinder) object);
        } else if (object instanceof Intent) {
            return SerializableIntent.wrap((Intent) object);
        } else if (object instanceof Rect) {
            return SerializableRect.wrap((Rect) object);
        } else if (object instanceof ShortcutIconResource) {
            return SerializableShortcutIconResource.wrap((ShortcutIconResource) object);
        } else {
            return null;
        }
    }

    /**
     * Unwraps all ten wrapper types, the clipboard ones included, by checking the wrapper's class;
     * null input and unknown wrappers give null.
     */
    @Override
    public Object convertSerializableObject(SerializableObject serializableObject) {
        if (serializableObject == null) {
            return null;
        } else if (serializableObject instanceof SerializableBitmap) {
            return SerializableBitmap.unwrap((SerializableBitmap) serializableObject);
        } else if (serializableObject instanceof SerializableBundle) {
            return SerializableBundle.unwrap((SerializableBundle) serializableObject);
        } else if (serializableObject instanceof SerializableClipData) {
            return SerializableClipData.unwrap((SerializableClipData) serializableObject);
        } else if (serializableObject instanceof SerializableClipDataItem) {
            return SerializableClipDataItem.unwrap((SerializableClipDataItem) serializableObject);
        } else if (serializableObject instanceof SerializableClipDescription) {
            return SerializableClipDescription.unwrap((SerializableClipDescription) serializableObject);
        } else if (serializableObject instanceof SerializableComponentName) {
            return SerializableComponentName.unwrap((SerializableComponentName) serializableObject);
        } else if (serializableObject instanceof SerializableIBinder) {
            return SerializableIBinder.unwrap((SerializableIBinder) serializableObject);
        } else if (serializableObject instanceof SerializableIntent) {
            return SerializableIntent.unwrap((SerializableIntent) serializableObject);
        } else if (serializableObject instanceof SerializableRect) {
            return SerializableRect.unwrap((SerializableRect) serializableObject);
        } else if (serializableObject instanceof SerializableShortcutIconResource) {
            return SerializableShortcutIconResource.unwrap((SerializableShortcutIconResource) serializableObject);
        } else {
            return null;
        }
    }

}
