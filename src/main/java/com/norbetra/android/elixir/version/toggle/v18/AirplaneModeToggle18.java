/*
 * Airplane-mode toggle for rooted devices that writes Settings.Global.AIRPLANE_MODE_ON and then
 * announces the change through a broadcast sent from a root shell.
 */
package com.norbetra.android.elixir.version.toggle.v18;

import android.annotation.TargetApi;
import android.content.Intent;
import android.provider.Settings;

import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.v17.AirplaneModeToggle17;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.RootUtils;
import com.norbetra.android.util.Utils;

public class AirplaneModeToggle18 extends AirplaneModeToggle17 {

    @Override
    @TargetApi(18)
    public boolean canChangeState() {
        return RootUtils.isRooted();
    }

    @Override
    @TargetApi(18)
    public String setState(boolean on) {
        // Nothing is written or broadcast when the requested state already matches. Any failure,
        // such as a refused permission grant or a failing shell command, is logged and turned into
        // a new OpenSettingsException.
        if (isOn() != on) {
            try {
                if (PackageUtils.grantPermission(context, "android.permission.WRITE_SECURE_SETTINGS"))
                    Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
                else
                    throw new OpenSettingsException();
                sendIntent(on);
            } catch (Throwable e) {
                Utils.log(e);
                throw new OpenSettingsException();
            }
        }
        return null;
    }

    @Override
    @TargetApi(18)
    protected void sendIntent(boolean on) throws Exception {
        // Builds an am broadcast to all users, with the replace-pending flag as its integer value
        // and the new state as a boolean extra, for example --ez state true.
        String command = String.format("am broadcast --user all -a %s -f %s --ez state %s", Intent.ACTION_AIRPLANE_MODE_CHANGED, Intent.FLAG_RECEIVER_REPLACE_PENDING,
                on);
        RootUtils.executeProcess(true, command, true);
    }
}
