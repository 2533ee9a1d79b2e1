/*
 * Root of the toggle hierarchy. Each toggle has an id, an image resource and a name resource, and
 * needs a Context through init before text, availability, settings or broadcasts are used.
 * Subclasses supply the current state, its display data, the next state and how to apply a change.
 * This class derives availability from whether the state can change or a settings screen exists.
 * Action parameters are resolved to a state code by getStateValue, which feeds setState
 * implementations and the action preview image and text.
 */
package com.norbetra.android.elixir.version.toggle;

import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.TextData;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public abstract class Toggle {

    /**
     * -1 lies outside the 0 to 3 codes that OnOffToggle defines, so it cannot clash with them.
     */
    public static int STATE_UNKNOWN = -1;

    protected Context context;
    protected String id;
    protected int imageRes;
    protected int nameRes;

    protected Toggle(String id, int imageRes, int nameRes) {
        this.id = id;
        this.imageRes = imageRes;
        this.nameRes = nameRes;
    }

    public Toggle init(Context context) {
        this.context = context;
        return this;
    }

    public String getId() {
        return id;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getNameRes() {
        return nameRes;
    }

    public abstract int getState();

    public abstract int getStateCounts();

    public abstract StateData getStateData(int value);

    public abstract int getNextState();

    public abstract CharSequence getStateChangeMessage(int nextState);

    public boolean isAvailable(boolean widget) {
        // The widget flag is not consulted here. A toggle is available if it can change state or
        // has a usable settings screen.
        return canChangeState() || canOpenSettings();
    }

    public boolean hideFromActions() {
        return false;
    }

    public void displayAvailabilityInfo(boolean widget) {
        if (!isAvailable(widget)) {
            UIUtil.displayAvailabilityInfo(context, R.string.msg_not_available);
        }
    }

    public Integer getImportantMessage() {
        return null;
    }

    public StateData getStateData() {
        return getStateData(getState());
    }

    public StartActivityWidgetAction getSettings() {
        return null;
    }

    public boolean canOpenSettings() {
        // With the default getSettings returning null, this returns false and the toggle has no
        // settings.
        StartActivityWidgetAction settings = getSettings();
        if (settings != null)
            return settings.isAvailable(context);
        else
            return false;
    }

    public void openSettings() {
        StartActivityWidgetAction settings = getSettings();
        if (settings != null)
            settings.execute(context);
    }

    public abstract boolean canChangeState();

    public abstract String setState(Integer stateValue, ParameterValues parameters) throws Exception;

    public void logStateChange(Integer stateValue, ParameterValues parameters) {
        StringBuilder sb = new StringBuilder();
        if (stateValue != null)
            sb.append("state=").append(stateValue).append(" ");
        if (parameters != null)
            sb.append("values=").append(parameters);
        // Prefixes the runtime subclass name. With both arguments null, nothing follows the colon.
        Utils.logI(this.getClass().getSimpleName() + ": " + sb.toString());
    }

    public void logOpenSettings() {
        Utils.logI(this.getClass().getSimpleName() + ": open settings");
    }

    /**
     * Asks the system helper package to set this toggle's state.
     */
    protected void sendSystemBroadcast(boolean on) {
        // Maps on to 1 and off to 0, matching STATE_ON and STATE_OFF.
        sendSystemBroadcast(on ? 1 : 0);
    }

    protected void sendSystemBroadcast(int state) {
        // Carries the toggle id and the integer state as extras on a fixed action string. context
        // must already be set by init.
        Intent intent = new Intent("com.norbetra.android.elixir.system.TOGGLE");
        intent.putExtra("id", id);
        intent.putExtra("state", state);
        context.sendBroadcast(intent);
    }

    public Parameters getActionParameters(ParameterValues parameterValues) {
        return new Parameters();
    }

    protected static Integer getStateValue(Integer fixedStateValue, ParameterValues parameterValues, Integer defaultStateValue) {
        // A "state" parameter beats both fallbacks and may be stored as an Integer or as a string.
        // A string such as "1" from the list items is converted by Integer.parseInt, and a
        // non-numeric string throws NumberFormatException.
        if (parameterValues != null) {
            Object state = parameterValues.getParameter("state");
            if (state != null) {
                if (state instanceof Integer)
                    return (Integer) state;
                else
                    return Integer.parseInt((String) state);
            }
        }
        // Without a state parameter, the fixed value is used, then the default. The default may
        // itself be null.
        return fixedStateValue != null ? fixedStateValue : defaultStateValue;
    }

    public IconData getActionStateImage(ParameterValues parameterValues) {
        // A default of STATE_UNKNOWN keeps the result non-null, so unboxing to int works when no
        // state parameter is given.
        int state = getStateValue(null, parameterValues, STATE_UNKNOWN);
        return getStateData(state).image;
    }

    public TextData getActionStateText(ParameterValues parameterValues) {
        int state = getStateValue(null, parameterValues, STATE_UNKNOWN);
        return new TextData(getStateData(state).label);
    }

}
