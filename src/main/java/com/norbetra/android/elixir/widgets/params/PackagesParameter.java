/*
 * Keeps a list of distinct package names as a slot parameter. It is held either in the local
 * field, which travels in the parcel, or, for a global parameter, in a preference string joined
 * with "|". getActivityIntent opens PickActionActivity in multi-select application mode, seeded
 * with one StartApplicationWidgetAction per current package. setValueFromIntent reads the picked
 * actions back, keeps only application actions, and stores their distinct package names. getValue
 * and setValue both pick the field or the preference by isGlobalParameter.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.widgets.action.PickActionActivity;
import com.norbetra.android.elixir.widgets.action.StartApplicationWidgetAction;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class PackagesParameter extends Parameter<List<String>> {

    @SuppressWarnings("hiding")
    public static final Parcelable.Creator<PackagesParameter> CREATOR = new Parcelable.Creator<PackagesParameter>() {

        public PackagesParameter createFromParcel(Parcel parcel) {
            return new PackagesParameter(parcel);
        }

        public PackagesParameter[] newArray(int size) {
            return new PackagesParameter[size];
        }

    };

    /**
     * Read and written only when the parameter is not global; for a global parameter the
     * preference is the store.
     */
    protected List<String> value;

    /**
     * Reads in the same order writeToParcel writes: base fields first, then the string list.
     */
    protected PackagesParameter(Parcel parcel) {
        super(parcel);
        value = new LinkedList<String>();
        parcel.readStringList(value);
    }

    public PackagesParameter(String name, int textRes, int mandatory, String globalPref) {
        super(name, textRes, mandatory, globalPref);
        value = new LinkedList<String>();
    }

    /**
     * Passes a null globalPref, then replaces the empty list with the stored one when
     * parameterValues is present.
     */
    public PackagesParameter(String name, int textRes, int mandatory, ParameterValues parameterValues) {
        this(name, textRes, mandatory, (String) null);
        if (parameterValues != null)
            value = parameterValues.getStringListParameter(name);
    }

    public PackagesParameter(String name, int textRes, int mandatory, SlotData slotData) {
        // A null slotData becomes a null ParameterValues, which leaves the list empty.
        this(name, textRes, mandatory, slotData != null ? slotData.getParameterValues() : null);
    }

    @Override
    public List<String> getValue(Context context) {
        if (isGlobalParameter())
            return getPref(context, globalPref);
        else
            return value;
    }

    @Override
    public PackagesParameter setValue(Context context, List<String> value) {
        if (isGlobalParameter())
            setPref(context, globalPref, value);
        else
            this.value = value;
        return this;
    }

    @Override
    public Intent getActivityIntent(Context context, Parameters parameters) {
        Intent intent = new Intent(context, PickActionActivity.class);
        intent.putExtra(PickActionActivity.EXTRA_TITLE, context.getText(textRes));
        intent.putExtra(PickActionActivity.EXTRA_FLAGS, PickActionActivity.FLAG_APPLICATIONS);
        intent.putExtra(PickActionActivity.EXTRA_MULTIPLE, true);

        ArrayList<WidgetAction> widgetActions = new ArrayList<WidgetAction>();
        List<String> packages = getValue(context);
        for (String p : packages) {
            // Only the package name is filled; the other two constructor arguments are empty
            // strings.
            widgetActions.add(new StartApplicationWidgetAction("", p, ""));
        }
        intent.putExtra(PickActionActivity.EXTRA_VALUES, widgetActions);
        return intent;
    }

    @Override
    public Intent setValueFromIntent(Context context, Intent intent) {
        // A missing result extra leaves actions null, which produces an empty list and so clears
        // the stored value.
        List<WidgetAction> actions = intent.getParcelableArrayListExtra(PickActionActivity.EXTRA_RESULT);
        List<String> result = new LinkedList<String>();

        if (actions != null) {
            for (WidgetAction action : actions) {
                if (action instanceof StartApplicationWidgetAction) {
                    StartApplicationWidgetAction applicationWidgetAction = (StartApplicationWidgetAction) action;

                    String pn = applicationWidgetAction.getComponentName().getPackageName();
                    // Duplicates are dropped: two picked activities from the same package add that
                    // package name once.
                    if (!result.contains(pn))
                        result.add(pn);
                }
            }
        }

        setValue(context, result);
        // Always returns null; the value has already been stored by setValue.
        return null;
    }

    public static List<String> getPref(Context context, String globalPref) {
        String stringParam = PreferencesUtil.getString(context, globalPref);
        List<String> result = new LinkedList<String>();

        if (stringParam != null) {
            // A null preference gives an empty list. "a|b|a" yields [a, b], and because
            // StringTokenizer skips empty tokens, "a||b" also yields [a, b].
            StringTokenizer tokenizer = new StringTokenizer(stringParam, "|");
            while (tokenizer.hasMoreElements()) {
                String packageName = tokenizer.nextToken();
                if (!result.contains(packageName))
                    result.add(packageName);
            }
        }
        return result;
    }

    public static void setPref(Context context, String globalPref, List<String> value) {
        // Joined with the same "|" delimiter that getPref splits on.
        PreferencesUtil.putString(context, globalPref, Utils.toString(value, "|"));
    }

    @Override
    public void writeToParcel(Parcel arg0, int flags) {
        super.writeToParcel(arg0, flags);
        // The local list is written after the base fields, even for a global parameter.
        arg0.writeStringList(value);
    }

}
