/*
 * Extends the base mapper for API 11 and up by wrapping ClipData, ClipData.Item and
 * ClipDescription in convertObject. Every other object is handed to the base class's checks.
 */
package com.norbetra.android.serializer;

import android.content.ClipData;
import android.content.ClipDescription;

import com.norbetra.android.serializer.helper.SerializableClipData;
import com.norbetra.android.serializer.helper.SerializableClipDataItem;
import com.norbetra.android.serializer.helper.SerializableClipDescription;

public class DefaultSerializableObjectMapperV11 extends DefaultSerializableObjectMapperV1 {

    protected DefaultSerializableObjectMapperV11() {
    }

    @Override
    public SerializableObject convertObject(Object object) {
        if (object == null) {
            return null;
        } else if (object instanceof ClipData) {
            return SerializableClipData.wrap((ClipData) object);
        } else if (object instanceof ClipData.Item) {
            return SerializableClipDataItem.wrap((ClipData.Item) object);
        } else if (object instanceof ClipDescription) {
            return SerializableClipDescription.wrap((ClipDescription) object);
        } else {
            // Any other object goes to the base mapper's seven types, or becomes null if none of
            // them match.
            return super.convertObject(object);
        }
    }

}
