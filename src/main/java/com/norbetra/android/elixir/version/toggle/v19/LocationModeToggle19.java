/*
 * Location-mode toggle that reads and writes the four Settings.Secure.LOCATION_MODE values
 * directly. getState reports the raw mode, getStateData maps it to an icon and label, and getItems
 * offers the same four modes as action options, so a chosen value is written back unchanged by
 * setState. Writing needs the WRITE_SECURE_SETTINGS grant, so changes are offered only on rooted
 * devices; otherwise openSettings sends the user to the system location screen.
 */
package com.norbetra.android.elixir.version.toggle.v19;

import android.annotation.TargetApi;
import android.content.Context;
import android.provider.Settings;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.v7.LocationModeToggle7;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.RootUtils;

import java.util.LinkedList;
import java.util.List;

public class LocationModeToggle19 extends LocationModeToggle7 {

    @Override
    @TargetApi(19)
    public boolean canChangeState() {
        return RootUtils.isRooted();
    }

    @Override
    @TargetApi(19)
    public void displayAvailabilityInfo(boolean sortSticky) {
        CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_root_needed, null, null);
    }

    @Override
    @TargetApi(19)
    public int getState() {
        // A missing setting yields STATE_UNKNOWN instead of an exception.
        return android.provider.Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, STATE_UNKNOWN);
    }

    @Override
    @TargetApi(19)
    public String setState(Integer state, ParameterValues parameterValues) throws Exception {
        Integer stateValue = getStateValue(state, parameterValues, null);
        if (stateValue != null) {
            // -1 is handled as a request to open the settings screen, not as a mode to write.
            if (stateValue == -1)
                throw new OpenSettingsException();
            else {
                // When the grant returns false, nothing is written and no exception is raised,
                // unlike the -1 case.
                if (PackageUtils.grantPermission(context, "android.permission.WRITE_SECURE_SETTINGS"))
                    Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, stateValue);
            }
        }
        return null;
    }

    @Override
    @TargetApi(19)
    public StateData getStateData(int state) {
        // These defaults apply to any value not matched below, such as STATE_UNKNOWN: the off icon
        // with an unknown label.
        IconData icon = new IconData("location_off", R.drawable.location_off);
        CharSequence label = StringUtil.getText(context, R.string.unknown, "unknown");
        // High accuracy (3), sensors only (1) and battery saving (2) all use the on icon and
        // differ only in their label.
        if (state == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
            icon = new IconData("location_on", R.drawable.location_on);
            label = StringUtil.getText(context, R.string.location_mode_high, "high");
        } else if (state == Settings.Secure.LOCATION_MODE_SENSORS_ONLY) {
            icon = new IconData("location_on", R.drawable.location_on);
            label = StringUtil.getText(context, R.string.location_mode_sensors_only, "sensors");
        } else if (state == Settings.Secure.LOCATION_MODE_BATTERY_SAVING) {
            icon = new IconData("location_on", R.drawable.location_on);
            label = StringUtil.getText(context, R.string.location_mode_battery_saving, "saving");
        } else if (state == Settings.Secure.LOCATION_MODE_OFF) {
            // Mode 0 keeps the default off icon and replaces only the label.
            label = StringUtil.getText(context, R.string.boolean_off, "off");
        }

        return new StateData(state, icon, label);
    }

    @Override
    @TargetApi(19)
    public void openSettings() {
        // Rooted devices get the app's own location-modes action; other devices open the system
        // location source settings.
        if (canChangeState())
            MyActions.getLocationModes(context).execute(context);
        else
            StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getLocationSourceSettings()).execute(context);
    }

    @Override
    @TargetApi(19)
    public Parameters getActionParameters(ParameterValues parameterValues) {
        // A single mandatory list parameter named state, whose option values are the mode integers
        // from getItems.
        return new Parameters(new ListParameter("state", R.string.param_state, Parameter.TYPE_MANDATORY, getItems(context)));
    }

    /**
     * Returns a new list on each call, ordered high accuracy (3), sensors only (1), battery saving
     * (2), off (0), with each option value being the mode number as a string. It is static, so
     * callers need only a Context.
     */
    public static List<ListItem> getItems(Context context) {
        List<ListItem> result = new LinkedList<ListItem>();
        result.add(new ListItem(Integer.toString(Settings.Secure.LOCATION_MODE_HIGH_ACCURACY), context.getString(R.string.location_mode_high)));
        result.add(new ListItem(Integer.toString(Settings.Secure.LOCATION_MODE_SENSORS_ONLY), context.getString(R.string.location_mode_sensors_only)));
        result.add(new ListItem(Integer.toString(Settings.Secure.LOCATION_MODE_BATTERY_SAVING), context.getString(R.string.location_mode_battery_saving)));
        result.add(new ListItem(Integer.toString(Settings.Secure.LOCATION_MODE_OFF), context.getString(R.string.boolean_off)));
        return result;
    }

    @Override
    @TargetApi(19)
    public boolean canOpenSettings() {
        // Always true, since openSettings has a target for both rooted and unrooted devices.
        return true;
    }

}
