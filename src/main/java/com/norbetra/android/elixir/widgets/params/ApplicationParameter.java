/*
 * Widget parameter that holds a StartApplicationWidgetAction, used to pick which application to
 * start. getActivityIntent opens PickActionActivity titled with this parameter's text and limited
 * to applications. setValueFromIntent takes the returned action. The value follows the base
 * Parameter fields in both the Parcel and the Stringizable format, and the reading constructors
 * keep that order. Unlike ActionParameter, it does not override isClearable.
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
import com.norbetra.android.elixir.widgets.action.StartApplicationWidgetAction;

public class ApplicationParameter extends Parameter<StartApplicationWidgetAction>
  {
    /**
     * Parcel factory that delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ApplicationParameter> CREATOR = new Parcelable.Creator<ApplicationParameter>()
      {
        @Override
        public ApplicationParameter createFromParcel(Parcel in)
          {
            return new ApplicationParameter(in);
          }

        @Override
        public ApplicationParameter[] newArray(int size)
          {
            return new ApplicationParameter[size];
          }
      };

    /**
     * Stringizable factory that delegates to the protected reader constructor.
     */
    public static final Stringizable.Creator<ApplicationParameter> SCREATOR = new Stringizable.Creator<ApplicationParameter>()
      {
        @Override
        public ApplicationParameter createFromReader(StringizableReader in)
          {
            return new ApplicationParameter(in);
          }

        @Override
        public ApplicationParameter[] newArray(int size)
          {
            return new ApplicationParameter[size];
          }
      };

    /**
     * Null until an application is picked or a saved value is restored.
     */
    protected StartApplicationWidgetAction value;

    protected ApplicationParameter(Parcel in)
      {
        super(in);
        // Read after the base fields, in the order writeToParcel uses.
        value = in.readParcelable(StartApplicationWidgetAction.class.getClassLoader());
      }

    protected ApplicationParameter(StringizableReader in)
      {
        super(in);
        // The cast expects the stored stringizable to be a StartApplicationWidgetAction.
        value = (StartApplicationWidgetAction)in.readStringizable(StartApplicationWidgetAction.class.getClassLoader());
      }

    public ApplicationParameter(String key, int textRes, int type)
      {
        super(key, textRes, type);
      }

    @Override
    public StartApplicationWidgetAction getValue()
      {
        return value;
      }

    @Override
    public ApplicationParameter setValue(StartApplicationWidgetAction value)
      {
        this.value = value;
        return this;
      }

    @Override
    public Intent getActivityIntent(Context context, Parameters parameters)
      {
        Intent intent = new Intent(context, PickActionActivity.class);
        intent.putExtra(PickActionActivity.EXTRA_TITLE, context.getText(textRes));
        // Only the applications flag is set, so the picker offers nothing but applications.
        intent.putExtra(PickActionActivity.EXTRA_FLAGS, PickActionActivity.FLAG_APPLICATIONS);
        return intent;
      }

    @Override
    public Intent setValueFromIntent(Context context, Intent intent)
      {
        // Without a result extra this stores null; the method returns null in every case.
        StartApplicationWidgetAction result = intent.getParcelableExtra(PickActionActivity.EXTRA_RESULT);
        setValue(result);
        return null;
      }

    @Override
    public void writeToParcel(Parcel dest, int flags)
      {
        super.writeToParcel(dest, flags);
        // Written last, matching the Parcel constructor's read order.
        dest.writeParcelable(value, 0);
      }

    @Override
    public void writeToWriter(StringizableWriter dest)
      {
        super.writeToWriter(dest);
        // Written last, matching the StringizableReader constructor's read order.
        dest.writeStringizable(value);
      }
  }
