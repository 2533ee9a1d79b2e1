/*
 * Widget parameter holding a boolean that is edited through BooleanActivity. The starting value
 * can come from a ParameterValues or a SlotData's parameter values, with a caller-supplied
 * default. getActivityIntent passes the current value to the dialog, and setValueFromIntent reads
 * the result back. The value is stored as the int 1 or 0 after the base fields, in both the Parcel
 * and the Stringizable format.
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

public class BooleanParameter extends Parameter<Boolean>
  {
    public static final Parcelable.Creator<BooleanParameter> CREATOR = new Parcelable.Creator<BooleanParameter>()
      {
        @Override
        public BooleanParameter createFromParcel(Parcel in)
          {
            return new BooleanParameter(in);
          }

        @Override
        public BooleanParameter[] newArray(int size)
          {
            return new BooleanParameter[size];
          }
      };

    public static final Stringizable.Creator<BooleanParameter> SCREATOR = new Stringizable.Creator<BooleanParameter>()
      {
        @Override
        public BooleanParameter createFromReader(StringizableReader in)
          {
            return new BooleanParameter(in);
          }

        @Override
        public BooleanParameter[] newArray(int size)
          {
            return new BooleanParameter[size];
          }
      };

    /**
     * A primitive, so getValue never returns null; it defaults to false.
     */
    protected boolean value;

    protected BooleanParameter(Parcel in)
      {
        super(in);
        // Any stored int other than 1 reads back as false.
        value = in.readInt() == 1;
      }

    protected BooleanParameter(StringizableReader in)
      {
        super(in);
        value = in.readInt() == 1;
      }

    public BooleanParameter(String key, int textRes, int type)
      {
        super(key, textRes, type);
      }

    public BooleanParameter(String key, int textRes, int type, ParameterValues values)
      {
        this(key, textRes, type, values, false);
      }

    /**
     * Without values the default is used; with values the stored entry for key is looked up, and
     * the default is the fallback.
     */
    public BooleanParameter(String key, int textRes, int type, ParameterValues values, boolean defaultValue)
      {
        this(key, textRes, type);
        if (values != null)
          setValue(values.getBooleanParameter(key, defaultValue));
        else
          setValue(defaultValue);
      }

    public BooleanParameter(String key, int textRes, int type, SlotData data)
      {
        this(key, textRes, type, data, false);
      }

    /**
     * A null SlotData becomes null values, so for example passing null with a default of true
     * yields true.
     */
    public BooleanParameter(String key, int textRes, int type, SlotData data, boolean defaultValue)
      {
        this(key, textRes, type, data != null ? data.getParameterValues() : null, defaultValue);
      }

    @Override
    public Boolean getValue()
      {
        return value;
      }

    @Override
    public BooleanParameter setValue(Boolean value)
      {
        // A null argument is stored as false.
        this.value = value != null ? value : false;
        return this;
      }

    @Override
    public Intent getActivityIntent(Context context, Parameters parameters)
      {
        Intent intent = new Intent(context, BooleanActivity.class);
        intent.putExtra(BooleanActivity.EXTRA_TITLE, context.getText(textRes));
        // The current value is passed so the dialog opens with the checkbox already in that state.
        intent.putExtra(BooleanActivity.EXTRA_VALUE, value);
        return intent;
      }

    @Override
    public Intent setValueFromIntent(Context context, Intent intent)
      {
        // A missing result extra counts as false; the method always returns null.
        boolean result = intent.getBooleanExtra(BooleanActivity.EXTRA_RESULT, false);
        setValue(result);
        return null;
      }

    @Override
    public void writeToParcel(Parcel dest, int flags)
      {
        super.writeToParcel(dest, flags);
        // Encoded as 1 or 0 so that both reading constructors can compare against 1.
        dest.writeInt(value ? 1 : 0);
      }

    @Override
    public void writeToWriter(StringizableWriter dest)
      {
        super.writeToWriter(dest);
        dest.writeInt(value ? 1 : 0);
      }
  }
