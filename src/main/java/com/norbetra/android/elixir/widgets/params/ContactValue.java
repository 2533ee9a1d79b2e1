/*
 * An immutable pair of a reference type and a string that identifies a contact, either by id key
 * or by lookup string. It can be compared, hashed and printed, and it serializes identically
 * through Parcel and StringizableWriter: type int first, then value string.
 */
package com.norbetra.android.elixir.widgets.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;

public class ContactValue implements Parcelable, Stringizable {

    /**
     * Type codes are stored as raw ints in both serialized forms, so changing their numbers alters
     * how saved values are read back.
     */
    public static int TYPE_KEY = 1;
    public static int TYPE_LOOKUP = 2;
    public static int TYPE_UNKNOWN = 3;

    private int type;
    private String value;

    public ContactValue(int type, String value) {
        this.type = type;
        this.value = value;
    }

    protected ContactValue(Parcel in) {
        type = in.readInt();
        value = in.readString();
    }

    protected ContactValue(StringizableReader in) {
        type = in.readInt();
        value = in.readString();
    }

    public int getType() {
        return type;
    }

    public boolean isKey() {
        return type == TYPE_KEY;
    }

    public boolean isLookup() {
        return type == TYPE_LOOKUP;
    }

    public String getValue() {
        return value;
    }

    /**
     * Hashes only the value. This stays consistent with equals, because equal objects always share
     * the same value, but keys of different types with the same string share a bucket.
     */
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContactValue)) {
            return false;
        }
        ContactValue other = (ContactValue) o;
        // Both the type and the value must match, and two null values count as equal. So key "7"
        // and lookup "7" are different contacts.
        return type == other.type
                && (value == null ? other.value == null : value.equals(other.value));
    }

    public String toString() {
        // Prints the numeric type and the value, for example "2:abc" for a lookup reference.
        return type + ":" + value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match both protected constructors and writeToWriter: the int
        // first, then the string.
        dest.writeInt(type);
        dest.writeString(value);
    }

    @Override
    public void writeToWriter(StringizableWriter dest) {
        dest.writeInt(type);
        dest.writeString(value);
    }

    public static final Parcelable.Creator<ContactValue> CREATOR = new Parcelable.Creator<ContactValue>() {
        public ContactValue createFromParcel(Parcel in) {
            return new ContactValue(in);
        }

        public ContactValue[] newArray(int size) {
            return new ContactValue[size];
        }
    };

    public static final Stringizable.Creator<ContactValue> SCREATOR = new Stringizable.Creator<ContactValue>() {
        public ContactValue createFromReader(StringizableReader in) {
            return new ContactValue(in);
        }

        public ContactValue[] newArray(int size) {
            return new ContactValue[size];
        }
    };

}
