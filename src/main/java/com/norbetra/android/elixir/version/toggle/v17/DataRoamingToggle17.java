/*
 * Reads and sets the data roaming flag in Settings.Global. Changing it is offered only on rooted
 * devices, and the write itself needs WRITE_SECURE_SETTINGS to be granted first.
 */
package com.norbetra.android.elixir.version.toggle.v17;

import android.Manifest;
import android.content.ContentResolver;
import android.provider.Settings.Global;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.v7.DataRoamingToggle7;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.RootUtils;
import com.norbetra.android.util.Utils;

public class DataRoamingToggle17 extends DataRoamingToggle7 {

    @Override
    public boolean canChangeState() {
        return RootUtils.isRooted();
    }

    @Override
    public void displayAvailabilityInfo(boolean addToDesktop) {
        CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_root_needed, null, null);
    }

    @Override
    public Integer getImportantMessage() {
        return null;
    }

    @Override
    public int getState() {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // Only "1" counts as on; any other non-empty value is off, and a null or empty value,
            // or an exception, gives STATE_UNKNOWN.
            String state = Global.getString(contentResolver, Global.DATA_ROAMING);
            if (Utils.notEmpty(state))
                return generateStateFromBoolean(state.equals("1"));
        } catch (Throwable e) {
            Utils.log(e);
        }
        return STATE_UNKNOWN;
    }

    @Override
    public String setState(boolean turnOn) {
        // If grantPermission returns false, nothing is written and OpenSettingsException is
        // thrown.
        if (PackageUtils.grantPermission(context, Manifest.permission.WRITE_SECURE_SETTINGS)) {
            ContentResolver contentResolver = context.getContentResolver();
            Global.putInt(contentResolver, Global.DATA_ROAMING, (turnOn) ? 1 : 0);
        } else
            throw new OpenSettingsException();
        return null;
    }

}
