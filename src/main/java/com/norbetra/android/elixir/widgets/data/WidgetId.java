/*
 * Identifies one widget instance by its WidgetType and an int id. It can be written to and rebuilt
 * from a Parcel and from a Stringizable writer and reader. Both formats write the type's enum name
 * followed by the id, and the matching constructors read them back in that same order. equals,
 * hashCode and toString make it usable as a map key and as text such as "TYPE:7", which the
 * renderer turns into intent data.
 */
package com.norbetra.android.elixir.widgets.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;

public class WidgetId implements Parcelable, Stringizable {

    protected WidgetType type;
    protected int id;

    public WidgetId(WidgetType type, int id) {
        this.type = type;
        this.id = id;
    }

    protected WidgetId(Parcel in) {
        // valueOf throws IllegalArgumentException if the stored name no longer matches a
        // WidgetType constant.
        type = WidgetType.valueOf(in.readString());
        id = in.readInt();
    }
    
    /**
     * Rebuilds an id from a StringizableReader; the string then the int must be read in the order
     * writeToWriter wrote them.
     */
    public WidgetId(StringizableReader in) {
        type = WidgetType.valueOf(in.readString());
        id = in.readInt();
    }

    public WidgetType getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal ids share type and id, and therefore the same hash. The
        // type's name is hashed, not the enum constant, so the value (a notification id and part of
        // PendingIntent request codes) stays the same across processes.
        return type.name().hashCode() + id;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        // A null or a non-WidgetId object yields false; the instanceof check already rejects null
        // on its own.
        if (o != null && o instanceof WidgetId) {
            WidgetId wid = (WidgetId) o;
            // Enum constants are singletons, so == is enough to compare types.
            if (type == wid.type && id == wid.id)
                result = true;
        }
        return result;
    }

    @Override
    public String toString() {
        return type + ":" + id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name is written rather than the ordinal, so reordering the enum does not change what
        // a stored id reads back as.
        dest.writeString(type.name());
        dest.writeInt(id);
    }

    public static final Parcelable.Creator<WidgetId> CREATOR = new Parcelable.Creator<WidgetId>() {

        @Override
        public WidgetId createFromParcel(Parcel in) {
            return new WidgetId(in);
        }

        @Override
        public WidgetId[] newArray(int size) {
            return new WidgetId[size];
        }

    };
    
    @Override
    public void writeToWriter(StringizableWriter dest) {
        dest.writeString(type.name());
        dest.writeInt(id);
    }
    
    public static final Stringizable.Creator<WidgetId> SCREATOR = new Stringizable.Creator<WidgetId>() {

        @Override
        public WidgetId createFromReader(StringizableReader in) {
            return new WidgetId(in);
        }

        @Override
        public WidgetId[] newArray(int size) {
            return new WidgetId[size];
        }
        
    };

}
