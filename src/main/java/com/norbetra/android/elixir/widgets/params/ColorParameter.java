/*
 * Holds one nullable Integer color for a widget parameter and connects it to a color picker
 * screen. The value comes from a constructor default or stored parameter values, or later from the
 * picker's result intent. getActivityIntent sends the current value and the two alpha options to
 * ColorActivity, and setValueFromIntent stores whatever color comes back. The value is persisted
 * after the superclass state, both through a Parcel and through a StringizableWriter, and the
 * matching constructors read it back in that same order.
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

/**
 * Integer parameter that stores color plus alpha
 */
public class ColorParameter extends Parameter<Integer> {

    /**
     * Null means no color has been chosen. getActivityIntent then leaves out the value extra, and
     * writeValue/readValue carry the null through both serialized forms.
     */
    protected Integer value;

    protected boolean enableAlpha = false;
    /**
     * Defaults to 0xff, which is 255. It is forwarded to the picker unchanged and is not checked
     * against any range here.
     */
    protected int maxAlpha = 0xff;

    /**
     * Returns this so the alpha options can be chained straight after a constructor call.
     */
    public ColorParameter setEnableAlpha(boolean enableAlpha) {
        this.enableAlpha = enableAlpha;
        return this;
    }

    public ColorParameter setMaxAlpha(int maxAlpha) {
        this.maxAlpha = maxAlpha;
        return this;
    }

    @Override
    public boolean isClearable() {
        return true;
    }

    /**
     * Must read fields in the same order writeToParcel writes them: superclass state first, then
     * the boxed value, which may be null.
     */
    protected ColorParameter(Parcel in) {
        super(in);
        value = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Mirrors writeToWriter: superclass state first, then the value, read back as an Integer.
     */
    protected ColorParameter(StringizableReader in) {
        super(in);
        value = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public ColorParameter(String key, int textRes, int type) {
        super(key, textRes, type);
    }

    public ColorParameter(String key, int textRes, int type, ParameterValues parameterValues) {
        this(key, textRes, type, parameterValues, null);
    }

    /**
     * When parameterValues is null, defaultValue (possibly null) is stored as is. Otherwise the
     * stored int for key is requested, with defaultValue passed along.
     */
    public ColorParameter(String key, int textRes, int type, ParameterValues parameterValues, Integer defaultValue) {
        this(key, textRes, type);
        if (parameterValues != null)
            setValue(parameterValues.getIntParameter(key, defaultValue));
        else
            setValue(defaultValue);
    }

    public ColorParameter(String key, int textRes, int type, SlotData data) {
        this(key, textRes, type, data, null);
    }

    public ColorParameter(String key, int textRes, int type, SlotData data, Integer defaultValue) {
        // A null SlotData becomes a null ParameterValues, so the value falls through to
        // defaultValue.
        this(key, textRes, type, data != null ? data.getParameterValues() : null, defaultValue);
    }

    @Override
    public Integer getValue() {
        return value;
    }

    @Override
    public ColorParameter setValue(Integer value) {
        this.value = value;
        return this;
    }

    @Override
    public Intent getActivityIntent(Context context, Parameters parameters) {
        Intent intent = new Intent(context, ColorActivity.class);
        intent.putExtra(ColorActivity.EXTRA_ENABLE_ALPHA, enableAlpha);
        intent.putExtra(ColorActivity.EXTRA_MAX_ALPHA, maxAlpha);
        // A null value sends no EXTRA_VALUE extra, rather than boxing a null into the intent.
        if (value != null)
            intent.putExtra(ColorActivity.EXTRA_VALUE, value);
        return intent;
    }

    @Override
    public Intent setValueFromIntent(Context context, Intent intent) {
        // If the picker returned no EXTRA_RESULT, the value becomes 0xff000000 rather than staying
        // unchanged. So a finished pick always sets a non-null color.
        int result = intent.getIntExtra(ColorActivity.EXTRA_RESULT, 0xff000000);
        setValue(result);
        return null;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ColorParameter> CREATOR = new Parcelable.Creator<ColorParameter>() {
        public ColorParameter createFromParcel(Parcel in) {
            return new ColorParameter(in);
        }

        public ColorParameter[] newArray(int size) {
            return new ColorParameter[size];
        }
    };

    /**
     * Counterpart of CREATOR for the StringizableReader form.
     */
    public static final Stringizable.Creator<ColorParameter> SCREATOR = new Stringizable.Creator<ColorParameter>() {
        public ColorParameter createFromReader(StringizableReader in) {
            return new ColorParameter(in);
        }

        public ColorParameter[] newArray(int size) {
            return new ColorParameter[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass fields, matching the read order in the Parcel constructor.
        dest.writeValue(value);
    }

    @Override
    public void writeToWriter(StringizableWriter dest) {
        super.writeToWriter(dest);
        dest.writeValue(value);
    }

}
