/*
 * Holds one contact's fields in public mutable members; the email and phone lists start out empty
 * rather than null. The photo bytes are decoded into a Bitmap on first request and cached.
 * getLabel prefers the nickname, and toString builds a one-line summary that leaves out absent
 * parts.
 */
package com.norbetra.android.elixir.version.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.util.LinkedList;
import java.util.List;

public class ContactData {

    public String id;
    public String lookup;
    public String name;
    public List<String> emails = new LinkedList<String>();
    public List<PhoneData> phones = new LinkedList<PhoneData>();
    public byte[] imageData;
    public String nickname;

    private Bitmap bitmap;

    public PhoneData getFirstPhone() {
        return phones.isEmpty() ? null : phones.get(0);
    }

    /**
     * Decodes imageData only while no Bitmap is cached, and a successful result is reused by later
     * calls. If decoding runs out of memory, the error is logged under the Elixir tag and null is
     * returned without caching, so the next call tries again.
     */
    public Bitmap getBitmap() {
        if ((bitmap == null) && (imageData != null)) {
            try {
                bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(imageData));
            } catch (OutOfMemoryError e) {
                Log.e("Elixir", e.getMessage(), e);
                return null;
            }
        }
        return bitmap;
    }

    /**
     * Falls back to name when the nickname is null or empty: nickname "" with name "N" returns
     * "N".
     */
    public String getLabel() {
        if (nickname != null) {
            if (nickname.length() > 0) {
                return nickname;
            }
        }
        return name;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        // id, name and lookup are always printed, even when null; the remaining parts appear only
        // when present.
        result.append("ID: ").append(id);
        result.append(", name: ").append(name);
        result.append(", lookup: ").append(lookup);
        if (nickname != null) {
            result.append(", nickname: ").append(nickname);
        }
        if (!emails.isEmpty()) {
            result.append(", emails: ").append(emails);
        }
        if (!phones.isEmpty()) {
            result.append(", phones: ").append(phones);
        }
        if (imageData != null) {
            result.append(", has image");
        }

        return result.toString();
    }

}
