/*
 * Treats the system vibrate-when-ringing setting as a two-state toggle, reading and writing the
 * raw integer through Settings.System. getState returns the stored value as the state,
 * getStateData and getStateChangeMessage map it to an icon and text, and setState writes the value
 * chosen from the action parameters.
 */
package com.norbetra.android.elixir.version.toggle.v16;

import android.provider.Settings;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.v7.VibrateToggle7;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.SettingsUtils;
import com.norbetra.android.util.Utils;

public class VibrateToggle16 extends VibrateToggle7 {

    public VibrateToggle16() {
        super(TYPE_BOTH);
    }

    @Override
    public int getState() {
        // -1 when the setting is missing
        int vibrateWhenRingContent = Settings.System.getInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, -1);
        return vibrateWhenRingContent;
    }

    /**
     * Only 1 goes to 0; every other state, including the missing-setting -1 and the value 2, goes
     * to 1, so an unknown state is switched on.
     */
    @Override
    public int getNextState() {
        int state = getState();
        if (state == 1)
            return 0;
        else
            return 1;
    }

    @Override
    public StateData getStateData(int state) {
        // Starts with the off icon and unknown text, so any value other than 0, 1 or 2, such as
        // -1, shows as unknown with the off icon, while 2 is shown the same way as 1.
        IconData iconData = new IconData("vibrate_off", R.drawable.vibrate_off);
        CharSequence state_text = StringUtil.getText(context, R.string.unknown, "unknown");
        switch (state) {
            case 0:
                state_text = StringUtil.getText(context, R.string.boolean_off, "off");
                break;
            case 1:
            case 2:
                iconData = new IconData("vibrate_on", R.drawable.vibrate_on);
                state_text = StringUtil.getText(context, R.string.boolean_on, "on");
                break;
        }
        return new StateData(state, iconData, state_text);
    }

    @Override
    public String setState(Integer state, ParameterValues parameters) throws Exception {
        // A null result leaves the setting untouched, and the write also needs checkCanWrite to
        // pass; otherwise only a warning is logged.
        Integer currentValue = getStateValue(state, parameters, null);
        if (currentValue != null) {
            if (SettingsUtils.checkCanWrite(context, true))
                Settings.System.putInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, currentValue);
            else
                Utils.logW("Can't write system settings");
        }
        return null;
    }

    @Override
    public CharSequence getStateChangeMessage(int state) {
        // Matches getStateData: 1 and 2 announce turning on, and every other value announces
        // turning off.
        switch (state) {
            case 1:
            case 2:
                return context.getText(R.string.toggle_turning_on);
            default:
                return context.getText(R.string.toggle_turning_off);
        }
    }

    @Override
    public Parameters getActionParameters(ParameterValues parameters) {
        // The list offers 0 for off and 1 for on, the same values that getState and getStateData
        // use.
        return new Parameters(new ListParameter("state", R.string.param_state, Parameter.TYPE_MANDATORY, new ListItem("0", context.getString(R.string.boolean_off)), new ListItem(
                "1", context.getString(R.string.boolean_on))));
    }

    @Override
    public int getStateCounts() {
        return 2;
    }

}
