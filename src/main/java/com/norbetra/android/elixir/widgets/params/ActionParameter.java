/*
 * Widget parameter whose value is a WidgetAction picked by the user. getActivityIntent opens
 * PickActionActivity, titled with this parameter's text, with widget actions, system settings,
 * FLAG_ELIXIR_SCREENS entries and applications all offered. setValueFromIntent stores whatever
 * action comes back. The value is written after the base Parameter fields in both the Parcel and
 * the Stringizable format, and each reading constructor reads it in that same order.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.widgets.action.PickActionActivity;
import com.norbetra.android.elixir.widgets.action.WidgetAction;

public class ActionParameter extends Parameter<WidgetAction>
  {
    /**
     * Rebuilds instances from a Parcel through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ActionParameter> CREATOR = new Parcelable.Creator<ActionParameter>()
      {
        @Override
        public ActionParameter createFromParcel(Parcel in)
          {
            return new ActionParameter(in);
          }

        @Override
        public ActionParameter[] newArray(int size)
          {
            return new ActionParameter[size];
          }
      };

    /**
     * Rebuilds instances from a StringizableReader through the protected reader constructor.
     */
    public static final Stringizable.Creator<ActionParameter> SCREATOR = new Stringizable.Creator<ActionParameter>()
      {
        @Override
        public ActionParameter createFromReader(StringizableReader in)
          {
            return new ActionParameter(in);
          }

        @Override
        public ActionParameter[] newArray(int size)
          {
            return new ActionParameter[size];
          }
      };

    /**
     * Stays null until an action is picked or restored, and may be cleared, as isClearable
     * reports.
     */
    protected WidgetAction value;

    protected ActionParameter(Parcel in)
      {
        super(in);
        // super reads the base fields first, so the action must come last, just as writeToParcel
        // writes it.
        value = in.readParcelable(WidgetAction.class.getClassLoader());
      }

    protected ActionParameter(StringizableReader in)
      {
        super(in);
        value = (WidgetAction)in.readStringizable(WidgetAction.class.getClassLoader());
      }

    public ActionParameter(String key, int textRes, int type)
      {
        super(key, textRes, type);
      }

    @Override
    public boolean isClearable()
      {
        return true;
      }

    @Override
    public WidgetAction getValue()
      {
        return value;
      }

    @Override
    public ActionParameter setValue(WidgetAction value)
      {
        this.value = value;
        return this;
      }

    @Override
    public Intent getActivityIntent(Context context, Parameters parameters)
      {
        Intent intent = new Intent(context, PickActionActivity.class);
        intent.putExtra(PickActionActivity.EXTRA_TITLE, context.getText(textRes));

        // The flags are OR-ed into one bitmask, so all four categories are offered in the picker
        // together.
        intent.putExtra(PickActionActivity.EXTRA_FLAGS, PickActionActivity.FLAG_WIDGET_ACTIONS | PickActionActivity.FLAG_SYSTEM_SETTINGS | PickActionActivity.FLAG_ELIXIR_SCREENS
            | PickActionActivity.FLAG_APPLICATIONS);

        return intent;
      }

    @Override
    public Intent setValueFromIntent(Context context, Intent intent)
      {
        // A missing result extra yields null, which is stored as the value; the method always
        // returns null.
        WidgetAction result = intent.getParcelableExtra(PickActionActivity.EXTRA_RESULT);
        setValue(result);
        return null;
      }

    @Override
    public void writeToParcel(Parcel dest, int flags)
      {
        super.writeToParcel(dest, flags);
        // A null value is written as a null parcelable, and the Parcel constructor reads it back
        // as null.
        dest.writeParcelable(value, 0);
      }

    @Override
    public void writeToWriter(StringizableWriter dest)
      {
        super.writeToWriter(dest);
        // Written after the base fields to match the order in the StringizableReader constructor.
        dest.writeStringizable(value);
      }

  }
