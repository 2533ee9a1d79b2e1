/*
 * Switches airplane mode by writing Settings.Global directly when the app is a system app, or by a
 * system broadcast when PackageUtil.isSystemExists succeeds; otherwise OpenSettingsException is
 * thrown.
 */
package com.norbetra.android.elixir.version.toggle.v17;

import android.content.ContentResolver;
import android.provider.Settings.Global;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.v7.AirplaneModeToggle7;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.Utils;

/**
 * Implements airplane mode toggle.
 */
public class AirplaneModeToggle17 extends AirplaneModeToggle7 {

    @Override
    public Integer getImportantMessage() {
        // The warning is returned only when neither route checked in canChangeState is available.
        if (canChangeState())
            return null;
        else
            return R.string.toggle_system_important;
    }

    @Override
    public boolean canChangeState() {
        return (PackageUtils.isSystem(context) || PackageUtil.isSystemExists(context, true, 7));
    }

    @Override
    public String setState(boolean on) {

        // Nothing is written or sent when the mode already matches the request.
        if (isOn() != on) {
            if (PackageUtils.isSystem(context)) {
                try {
                    ContentResolver cr = context.getContentResolver();
                    Global.putInt(cr, Global.AIRPLANE_MODE_ON, on ? 1 : 0);
                    sendIntent(on);
                } catch (Throwable e) {
                    // A failed write or intent is logged and then rethrown as
                    // OpenSettingsException.
                    Utils.log(e);
                    throw new OpenSettingsException();
                }
            } else {
                if (PackageUtil.isSystemExists(context, true, 7))
                    sendSystemBroadcast(on);
                else
                    throw new OpenSettingsException();
            }
        }
        return null;
    }

}
