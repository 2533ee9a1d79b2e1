/*
 * Stay-awake toggle that maps a chosen state either to a held wake lock or to the global
 * stay_on_while_plugged_in setting. Integer.MAX_VALUE stands for always awake: setState acquires a
 * wake lock and records 1 under PREF_WAKE_LOCK, and getState reads that preference back and
 * re-acquires a lock when none exists. Any other value releases the lock, clears the preference
 * and is written as the plug-type bitmask of the global setting.
 */
package com.norbetra.android.elixir.version.toggle.v17;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.provider.Settings;

import com.norbetra.android.elixir.GlobalBroadcastReceiver;
import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.v7.StayAwakeToggle7;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.RootUtils;
import com.norbetra.android.util.Utils;

public class StayAwakeToggle17 extends StayAwakeToggle7 {

    /**
     * Equals BatteryManager.BATTERY_PLUGGED_WIRELESS (4), so it fits into the plug-type bitmask
     * next to USB (2) and AC (1).
     */
    public static final int STATE_WIRELESS = 4;

    public StayAwakeToggle17(String alias) {
        super(alias);
    }

    @Override
    @TargetApi(17)
    public boolean canChangeState() {
        // Changes are offered only on rooted devices; setState writes the global setting only
        // after PackageUtils.grantPermission succeeds for WRITE_SECURE_SETTINGS.
        return RootUtils.isRooted();
    }

    @Override
    @TargetApi(17)
    public void displayAvailabilityInfo(boolean sortSticky) {
        CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_root_needed, null, null);
    }

    @Override
    @TargetApi(17)
    public int getState() {
        // A stored value above 0 means always awake is active; the preference survives process
        // restarts, while a wake lock does not.
        Integer state = PreferencesUtil.getInt(context, PREF_WAKE_LOCK, 0);
        if (state > 0) {
            // When no lock object exists yet, for example after a process restart, a full wake
            // lock is created and acquired here so the always-awake state is restored before it is
            // reported.
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, getClass().getName());
                wakeLock.acquire();
                Utils.logI("Wake lock is acquired again");
            }
            return Integer.MAX_VALUE;
        } else {
            try {
                // Returns the plug-type bitmask, for example 3 for USB (2) plus AC (1); a missing
                // setting reports STATE_UNKNOWN.
                return Settings.Global.getInt(context.getContentResolver(), "stay_on_while_plugged_in");
            } catch (Settings.SettingNotFoundException e) {
                return STATE_UNKNOWN;
            }
        }
    }

    @Override
    @TargetApi(17)
    protected Integer getStateForToken(Context context, String token) {
        if (token.equals("wireless"))
            return STATE_WIRELESS;
        else
            return super.getStateForToken(context, token);
    }

    @Override
    @TargetApi(17)
    public String setState(Integer state, ParameterValues parameterValues, boolean checkCurrentValue) throws Exception {
        Integer stateValue = getStateValue(state, parameterValues, null);
        // The lock is created once and then reused, including one already made by getState, so the
        // isHeld checks below switch a single lock instead of stacking acquisitions.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getName());
        }
        if (stateValue != null) {
            if (stateValue == Integer.MAX_VALUE) {
                if (!wakeLock.isHeld())
                    wakeLock.acquire();
                PreferencesUtil.putInt(context, PREF_WAKE_LOCK, 1);
            } else {
                if (wakeLock.isHeld())
                    wakeLock.release();
                PreferencesUtil.putInt(context, PREF_WAKE_LOCK, 0);

                // Plug-based values reach the system setting only when the grant succeeds;
                // otherwise OpenSettingsException is thrown after the lock and preference have
                // already been cleared.
                if (PackageUtils.grantPermission(context, "android.permission.WRITE_SECURE_SETTINGS"))
                    Settings.Global.putInt(context.getContentResolver(), "stay_on_while_plugged_in", stateValue);
                else
                    throw new OpenSettingsException();
            }

            // A null stateValue skips both the change and this broadcast; otherwise the new value
            // goes out in EXTRA_STATE only when checkCurrentValue is true.
            if (checkCurrentValue) {
                Intent intent = GlobalBroadcastReceiver.createChangedBroadcast(context, TYPE_STATE_CHANGED);
                intent.putExtra(EXTRA_STATE, stateValue);
                context.sendBroadcast(intent);
            }
        }
        return null;
    }

    @Override
    @TargetApi(17)
    public Parameters getActionParameters(ParameterValues parameterValues) {
        ListParameter p = new ListParameter("state", R.string.param_state, Parameter.TYPE_MANDATORY);
        // Option values are the integers setState accepts: MAX_VALUE for always, 7 for any
        // charger, 2 for USB, 1 for AC, 4 for wireless and 0 for never.
        p.addOption(new ListItem(Integer.toString(Integer.MAX_VALUE), context.getString(R.string.toggle_stayawake_always_option)));
        p.addOption(new ListItem(Integer.toString(getStateCharge()), context.getString(R.string.toggle_stayawake_charge_option)));
        p.addOption(new ListItem(Integer.toString(BatteryManager.BATTERY_PLUGGED_USB), context.getString(R.string.toggle_stayawake_usb_option)));
        p.addOption(new ListItem(Integer.toString(BatteryManager.BATTERY_PLUGGED_AC), context.getString(R.string.toggle_stayawake_ac_option)));
        p.addOption(new ListItem(Integer.toString(STATE_WIRELESS), context.getString(R.string.toggle_stayawake_wireless_option)));
        p.addOption(new ListItem(Integer.toString(0), context.getString(R.string.never)));
        return new Parameters(p);
    }

    @Override
    @TargetApi(17)
    protected CharSequence getShortTimeoutString(int timeoutSec) {
        if (timeoutSec == getStateCharge())
            return context.getString(R.string.toggle_stayawake_charge_label);
        else if (timeoutSec == STATE_WIRELESS)
            return context.getString(R.string.toggle_stayawake_wireless_label);
        else
            return super.getShortTimeoutString(timeoutSec);
    }

    @Override
    @TargetApi(17)
    public int getStateCharge() {
        // 1 + 2 + 4 = 7, the bitmask that keeps the screen on with any charger type.
        return BatteryManager.BATTERY_PLUGGED_USB + BatteryManager.BATTERY_PLUGGED_AC + BatteryManager.BATTERY_PLUGGED_WIRELESS;
    }
}
