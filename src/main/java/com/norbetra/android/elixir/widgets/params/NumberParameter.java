/*
 * Integer parameter edited through NumberActivity. The value is kept as a primitive int, so a null
 * given to setValue becomes 0. Optional min and max bounds are passed to the activity only when
 * they have been set. The convenience constructors seed the value from ParameterValues or
 * SlotData, falling back to a default.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.widgets.data.SlotData;

public class NumberParameter extends Parameter<Integer>
{

    public static final Parcelable.Creator<NumberParameter> CREATOR = new Parcelable.Creator<NumberParameter>()
    {
        public NumberParameter createFromParcel(Parcel in)
        {
            return new NumberParameter(in);
        }

        public NumberParameter[] newArray(int size)
        {
            return new NumberParameter[size];
        }
    };

    public static final Stringizable.Creator<NumberParameter> SCREATOR = new Stringizable.Creator<NumberParameter>()
    {
        public NumberParameter createFromReader(StringizableReader in)
        {
            return new NumberParameter(in);
        }

        public NumberParameter[] newArray(int size)
        {
            return new NumberParameter[size];
        }
    };

    /**
     * Primitive, so getValue never returns null and isNull is always false for this type.
     */
    protected int value = 0;
    /**
     * Null means no bound was set, in which case NumberActivity uses its own defaults.
     */
    protected Integer max, min;

    /**
     * Reads the value after the base fields, matching writeToParcel.
     */
    protected NumberParameter(Parcel in)
    {
        super(in);
        this.value = in.readInt();
    }

    protected NumberParameter(StringizableReader in)
    {
        super(in);
        this.value = in.readInt();
    }

    public NumberParameter(String key, int textRes, int type)
    {
        super(key, textRes, type);
    }

    public NumberParameter(String key, int textRes, int type, ParameterValues values)
    {
        this(key, textRes, type, values, 0);
    }

    /**
     * Uses the stored value for key if present, otherwise defaultValue. Example: key "size", no
     * entry in values, default 5, so the value becomes 5.
     */
    public NumberParameter(String key, int textRes, int type, ParameterValues values, int defaultValue)
    {
        this(key, textRes, type);

        if (values != null)
            setValue(values.getIntParameter(key, defaultValue));
        else
            setValue(defaultValue);
    }

    public NumberParameter(String key, int textRes, int type, SlotData data)
    {
        this(key, textRes, type, data, 0);
    }

    public NumberParameter(String key, int textRes, int type, SlotData data, int defaultValue)
    {
        // A null data behaves like null values, which gives defaultValue.
        this(key, textRes, type, data != null ? data.getParameterValues() : null, defaultValue);
    }

    public NumberParameter setMax(int max)
    {
        this.max = max;
        return this;
    }

    public NumberParameter setMin(int min)
    {
        this.min = min;
        return this;
    }

    public Integer getValue()
    {
        return value;
    }

    /**
     * Maps null to 0 because the field is primitive.
     */
    public NumberParameter setValue(Integer value)
    {
        this.value = value != null ? value : 0;
        return this;
    }

    public Intent getActivityIntent(Context context, Parameters parameters)
    {
        Intent intent = new Intent(context, NumberActivity.class);
        intent.putExtra(NumberActivity.EXTRA_TITLE, context.getText(textRes));
        // Preselects the current value in the picker.
        intent.putExtra(NumberActivity.EXTRA_VALUE, value);
        if (min != null)
            intent.putExtra(NumberActivity.EXTRA_MIN, min);
        if (max != null)
            intent.putExtra(NumberActivity.EXTRA_MAX, max);
        return intent;
    }

    public Intent setValueFromIntent(Context context, Intent intent)
    {
        // A missing result extra is read as 0. Returning null means no follow-up activity is
        // needed.
        int result = intent.getIntExtra(NumberActivity.EXTRA_RESULT, 0);
        setValue(result);
        return null;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // Written after the base fields, matching both reading constructors.
        dest.writeInt(value);
    }

    public void writeToWriter(StringizableWriter dest)
    {
        super.writeToWriter(dest);
        dest.writeInt(value);
    }

}
