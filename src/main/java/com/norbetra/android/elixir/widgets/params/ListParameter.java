/*
 * A parameter whose value is the value string of one ListItem chosen from a fixed option list.
 * getActivityIntent opens ListActivity with the title and options. setValueFromIntent reads back
 * the chosen ListItem and stores only its value. Both serialized forms write the base fields, then
 * the options list, then the value.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;

import java.util.ArrayList;
import java.util.Collection;

public class ListParameter extends Parameter<String>
{

    public static final Parcelable.Creator<ListParameter> CREATOR = new Parcelable.Creator<ListParameter>()
    {
        public ListParameter createFromParcel(Parcel in)
        {
            return new ListParameter(in);
        }

        public ListParameter[] newArray(int size)
        {
            return new ListParameter[size];
        }
    };

    public static final Stringizable.Creator<ListParameter> SCREATOR = new Stringizable.Creator<ListParameter>()
    {
        public ListParameter createFromReader(StringizableReader in)
        {
            return new ListParameter(in);
        }

        public ListParameter[] newArray(int size)
        {
            return new ListParameter[size];
        }
    };

    /**
     * Options in display order. The public constructors fill this list and addOption appends to
     * it.
     */
    protected ArrayList<ListItem> options;
    protected String value;

    /**
     * Reads options and value in the order writeToParcel writes them.
     */
    protected ListParameter(Parcel in)
    {
        super(in);
        options = new ArrayList<ListItem>();
        in.readList(options, ListItem.class.getClassLoader());
        this.value = in.readString();
    }

    /**
     * Reads in the order writeToWriter writes them.
     */
    protected ListParameter(StringizableReader in)
    {
        super(in);
        options = new ArrayList<ListItem>();
        in.readList(options, ListItem.class.getClassLoader());
        this.value = in.readString();
    }

    /**
     * Copies the elements into a new list, so adding to or removing from the caller's collection
     * later does not change these options.
     */
    public ListParameter(String key, int textRes, int type, Collection<ListItem> options)
    {
        super(key, textRes, type);
        this.options = new ArrayList<ListItem>();
        for (ListItem option : options)
            this.options.add(option);
    }

    public ListParameter(String key, int textRes, int type, ListItem... options)
    {
        super(key, textRes, type);
        this.options = new ArrayList<ListItem>();
        for (ListItem option : options)
            this.options.add(option);
    }

    public void addOption(ListItem option)
    {
        options.add(option);
    }

    /**
     * Overrides the base false so the stored choice can be cleared.
     */
    public boolean isClearable()
    {
        return true;
    }

    public String getValue()
    {
        return value;
    }

    public ListParameter setValue(String value)
    {
        this.value = value;
        return this;
    }

    public Intent getActivityIntent(Context context, Parameters parameters)
    {
        Intent intent = new Intent(context, ListActivity.class);
        intent.putExtra(ListActivity.EXTRA_TITLE, context.getText(textRes));
        // EXTRA_MULTIPLE is not set, so ListActivity runs in single mode and returns one ListItem.
        intent.putParcelableArrayListExtra(ListActivity.EXTRA_OPTIONS, options);
        return intent;
    }

    public Intent setValueFromIntent(Context context, Intent intent)
    {
        // If the result extra is missing, the value is cleared to null. Returning null signals
        // that no further activity is needed.
        ListItem result = (ListItem) intent.getParcelableExtra(ListActivity.EXTRA_RESULT);
        setValue(result != null ? result.value : null);
        return null;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // Written after the base fields and before value, matching both reading constructors.
        dest.writeList(options);
        dest.writeString(value);
    }

    public void writeToWriter(StringizableWriter dest)
    {
        super.writeToWriter(dest);
        dest.writeList(options);
        dest.writeString(value);
    }

}
