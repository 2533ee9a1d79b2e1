/*
 * GPS toggle that switches location by writing Settings.Secure.LOCATION_MODE. It has a root-only
 * path and falls back to the settings app widget provider.
 */
package com.norbetra.android.elixir.version.toggle.v19;

import android.annotation.TargetApi;
import android.provider.Settings;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.v17.GpsToggle17;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.RootUtils;

public class GpsToggle19 extends GpsToggle17 {

    @Override
    @TargetApi(19)
    public boolean canUseRootMethod() {
        // The root path depends on the WRITE_SECURE_SETTINGS grant used in setState.
        return RootUtils.isRooted();
    }

    @Override
    @TargetApi(19)
    public void displayAvailabilityInfo(boolean sortSticky) {
        CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_root_needed, null, null);
    }

    @Override
    @TargetApi(19)
    public String setState(boolean on) {
        // Acts only when the state differs: on writes high accuracy (3) and off writes mode 0.
        // Without the grant it uses the settings app widget provider, and if that is unavailable
        // it throws OpenSettingsException.
        if (isOn() != on) {
            if (PackageUtils.grantPermission(context, "android.permission.WRITE_SECURE_SETTINGS"))
                Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                        on ? Settings.Secure.LOCATION_MODE_HIGH_ACCURACY : Settings.Secure.LOCATION_MODE_OFF);
            else {
                if (canUseSettingsAppWidgetProvider())
                    useSettingsAppWidgetProviderMethod();
                else
                    throw new OpenSettingsException();
            }
        }
        return null;
    }

}
