/*
 * Base for two-state toggles. Subclasses implement getState and setState(boolean), and this class
 * maps integer state codes onto that boolean switch, including the transitional turning-on and
 * turning-off codes. Action requests arrive through setState(Integer, ParameterValues). That
 * method resolves the code with Toggle.getStateValue and forwards only whether the code equals
 * STATE_ON. The generateStateData helpers turn a state code into display data: transitional codes
 * reuse the on or off label, and each code can carry its own icon. init must run before anything
 * that reads context, such as labels or the change message.
 */
package com.norbetra.android.elixir.version.toggle;

import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public abstract class OnOffToggle extends Toggle {

    public static final int STATE_ON = 1;

    public static final int STATE_OFF = 0;

    public static final int STATE_TURNING_ON = 2;

    public static final int STATE_TURNING_OFF = 3;

    protected OnOffToggle(String id, int imageRes, int nameRes) {
        super(id, imageRes, nameRes);
    }

    @Override
    public OnOffToggle init(Context context) {
        super.init(context);
        return this;
    }

    public abstract String setState(boolean on) throws Exception;

    public boolean isOn() {
        return getState() == STATE_ON;
    }

    @Override
    public String setState(Integer stateValue, ParameterValues parameters) throws Exception {
        // A "state" entry in the parameters overrides the passed value. With neither present, the
        // result is null and nothing is changed.
        stateValue = getStateValue(stateValue, parameters, null);
        // Any code other than STATE_ON turns the toggle off. For example, 3 (turning off) and 2
        // (turning on) both reach setState(false).
        if (stateValue != null)
            return setState(stateValue == STATE_ON);
        return null;
    }

    @Override
    public int getNextState() {
        int state = getState();
        // Off, turning on or unknown lead to on; on or turning off lead to off. A pending
        // transition therefore resolves to its own target.
        return state == STATE_OFF || state == STATE_TURNING_ON || state == STATE_UNKNOWN ? STATE_ON : STATE_OFF;
    }

    @Override
    public int getStateCounts() {
        // Only on and off count; the two transitional codes are not counted as separate states.
        return 2;
    }

    @Override
    public CharSequence getStateChangeMessage(int nextState) {
        return context.getText(nextState == STATE_ON ? R.string.toggle_turning_on : R.string.toggle_turning_off);
    }

    protected int generateStateFromBoolean(boolean isOn) {
        return isOn ? STATE_ON : STATE_OFF;
    }

    protected int generateStateFromBooleanString(String isOn) {
        // Only the exact strings "1" and "0" map to on or off. Any other string, such as "true",
        // gives STATE_UNKNOWN.
        return Utils.equals(isOn, "1") ? STATE_ON : (Utils.equals(isOn, "0") ? STATE_OFF : STATE_UNKNOWN);
    }

    protected StateData generateOnStateData(IconData icon) {
        return new StateData(STATE_ON, icon, StringUtil.getOnOffText(context, true));
    }

    protected StateData generateOffStateData(IconData icon) {
        return new StateData(STATE_OFF, icon, StringUtil.getOnOffText(context, false));
    }

    protected StateData generateUnknownStateData(IconData icon) {
        return new StateData(STATE_UNKNOWN, icon, StringUtil.getString(context, R.string.unknown, "unknown"));
    }

    protected StateData generateStateData(int index, IconData iconOn, IconData iconOff) {
        // iconOn also serves turning off, and iconOff serves turning on and unknown.
        return generateStateData(index, iconOn, iconOn, iconOff, iconOff, iconOff);
    }

    protected StateData generateStateData(int index, IconData iconOn, IconData iconOff, IconData iconUnknown) {
        // Same as the three-icon form, except that unknown gets its own icon.
        return generateStateData(index, iconOn, iconOn, iconOff, iconOff, iconUnknown);
    }

    protected StateData generateStateData(int index, IconData iconOn, IconData iconTurningOff, IconData iconOff, IconData iconTurningOn,
            IconData iconUnknown) {
        StateData result;
        // A transitional code keeps the value and label of the state being left. For example,
        // STATE_TURNING_OFF (3) yields value STATE_ON with the on label and iconTurningOff. Any
        // unrecognised code falls to the unknown data.
        switch (index) {
        case STATE_ON:
            result = generateOnStateData(iconOn);
            break;
        case STATE_OFF:
            result = generateOffStateData(iconOff);
            break;
        case STATE_TURNING_OFF:
            result = generateOnStateData(iconTurningOff);
            break;
        case STATE_TURNING_ON:
            result = generateOffStateData(iconTurningOn);
            break;
        default:
            result = generateUnknownStateData(iconUnknown);
            break;
        }
        return result;
    }

    @Override
    public Parameters getActionParameters(ParameterValues parameterValues) {
        // Offers exactly two choices, keyed "1" and "0". getStateValue later parses these strings
        // back into STATE_ON and STATE_OFF.
        return new Parameters(new ListParameter("state", R.string.param_state, Parameter.TYPE_MANDATORY, new ListItem(Integer
                .toString(STATE_ON), StringUtil.getOnOffText(context, Boolean.valueOf(true)).toString()), new ListItem(Integer.toString(STATE_OFF),
                StringUtil.getOnOffText(context, Boolean.valueOf(false)).toString())));
    }

}
