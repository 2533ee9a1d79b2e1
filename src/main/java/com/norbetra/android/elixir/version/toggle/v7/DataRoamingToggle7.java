/*
 * Treats the secure "data_roaming" setting as an on/off toggle. Only a system app may write that
 * setting directly; otherwise setState sends a broadcast to a separate system package that makes
 * the change. canChangeState and getImportantMessage both depend on whether this app is a system
 * app or such a package is installed.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Intent;
import android.provider.Settings;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.util.Utils;

public class DataRoamingToggle7 extends OnOffToggle {

    public static String ID = "DATA_ROAMING";

    public DataRoamingToggle7() {
        super(ID, R.drawable.data_roaming_on, R.string.toggle_data_roaming);
    }

    @Override
    public Integer getImportantMessage() {
        // A null result hides the notice, so it appears only when neither the direct write nor the
        // broadcast route is available.
        return PackageUtil.isSystem(context) || PackageUtil.isSystemExists(context, true, 0) ? null : R.string.toggle_system_important;
    }

    @Override
    public int getState() {
        int state;
        try {
            // The toggle is on only when the string is exactly "1". A missing setting gives null,
            // and the exception that follows is caught and turned into STATE_UNKNOWN.
            boolean isOn = Settings.Secure.getString(context.getContentResolver(), "data_roaming").equals("1");
            state = generateStateFromBoolean(isOn);
        }
        catch (Throwable e) {
            Utils.log(e);
            state = STATE_UNKNOWN;
        }
        return state;
    }

    @Override
    public StateData getStateData(int state) {
        return generateStateData(state, new IconData("data_roaming_on", R.drawable.data_roaming_on), new IconData("data_roaming_off", R.drawable.data_roaming_off));
    }

    @Override
    public boolean canChangeState() {
        return PackageUtil.isSystem(context) || PackageUtil.isSystemExists(context, true, 0);
    }

    @Override
    public String setState(boolean on) {
        // Uses the same 1 and 0 encoding that getState reads back.
        int newState = on ? 1 : 0;
        if (PackageUtil.isSystem(context))
            Settings.Secure.putInt(context.getContentResolver(), "data_roaming", newState);
        else {
            // Without system rights, ask the system companion to change the setting
            Intent intent = new Intent("com.norbetra.android.elixir.system.TOGGLE");
            // The receiver identifies this toggle by ID and reads the new state as an int.
            intent.putExtra("id", ID);
            intent.putExtra("state", newState);
            // sendBroadcast returns before the setting changes, so an immediate getState can still
            // report the old value.
            context.sendBroadcast(intent);            
        }
        return null;
    }
    
    @Override
    public StartActivityWidgetAction getSettings() {
        return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getDataRomaingSettings());
    }

}
