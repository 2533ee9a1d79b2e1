/*
 * Abstract base for widget settings. Each one is identified by a key, labelled by a string
 * resource and classified by a type code. Subclasses supply value storage and two methods:
 * getActivityIntent builds the intent that edits the value, and setValueFromIntent consumes the
 * activity's result. In the shown subclasses setValueFromIntent returns null once a value is
 * accepted, or another intent to launch when it is not. Both serialized forms begin with key,
 * textRes and type, and subclasses append their own fields after calling super.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;

public abstract class Parameter<T> implements Parcelable, Stringizable
{

    /**
     * Type codes compared by the isX methods. Any other value makes all three of them return
     * false.
     */
    public static int TYPE_MANDATORY = 1;
    public static int TYPE_MANDATORY_NOT_CHANGEABLE = 2;
    public static int TYPE_OPTIONAL = 3;

    protected String key;
    protected int textRes;
    protected int type;

    /**
     * Boxed, so null means no help resource has been set.
     */
    protected Integer helpRes;

    protected boolean donatorsOnly;

    /**
     * Reads key, textRes and type in the order writeToParcel writes them. helpRes and donatorsOnly
     * are not read here.
     */
    protected Parameter(Parcel in)
    {
        key = in.readString();
        textRes = in.readInt();
        type = in.readInt();
    }

    protected Parameter(StringizableReader in)
    {
        key = in.readString();
        textRes = in.readInt();
        type = in.readInt();
    }

    protected Parameter(String key, int textRes, int type)
    {
        super();
        this.key = key;
        this.textRes = textRes;
        this.type = type;
    }

    public String getKey()
    {
        return key;
    }

    public String getText(Context context)
    {
        return context.getString(textRes);
    }

    public Parameter<T> setHelp(Integer helpRes)
    {
        this.helpRes = helpRes;
        return this;
    }

    public boolean isMandatory()
    {
        return type == TYPE_MANDATORY;
    }

    public boolean isMandatoryNotChangeable()
    {
        return type == TYPE_MANDATORY_NOT_CHANGEABLE;
    }

    public boolean isOptional()
    {
        return type == TYPE_OPTIONAL;
    }

    public boolean isClearable()
    {
        return false;
    }

    /**
     * Depends on the subclass getValue. For example NumberParameter boxes an int, so the result is
     * false there.
     */
    public boolean isNull()
    {
        return getValue() == null;
    }

    public boolean isDonatorsOnly()
    {
        return donatorsOnly;
    }

    /**
     * There is no matching call to unset it; once called, the flag stays true.
     */
    public Parameter<T> setDonatorsOnly()
    {
        donatorsOnly = true;
        return this;
    }

    public abstract Intent getActivityIntent(Context context, Parameters parameters);

    public abstract Intent setValueFromIntent(Context context, Intent intent);

    public abstract T getValue();

    public abstract Parameter<T> setValue(T value);

    public int describeContents()
    {
        return 0;
    }

    public String toString()
    {
        // Gives key and value joined by '=', for example "size=5".
        return key + "=" + getValue();
    }

    /**
     * Subclasses must call this first and then append their fields, in the same order their
     * constructors read them.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(key);
        dest.writeInt(textRes);
        dest.writeInt(type);
    }

    public void writeToWriter(StringizableWriter dest)
    {
        dest.writeString(key);
        dest.writeInt(textRes);
        dest.writeInt(type);
    }

}
