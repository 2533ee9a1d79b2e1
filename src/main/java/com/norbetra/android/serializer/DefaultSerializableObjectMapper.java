/*
 * Picks the object mapper by platform level: the clipboard-aware one from Honeycomb (API 11) on,
 * and the base one before that.
 */
package com.norbetra.android.serializer;

import android.os.Build;

public class DefaultSerializableObjectMapper {

    public static SerializableObjectMapper getDefault() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return new DefaultSerializableObjectMapperV11();
        } else {
            return new DefaultSerializableObjectMapperV1();
        }
    }

}
