/*
 * Turns the GPS location provider on or off by trying three routes in order: a direct
 * secure-settings write, then the settings app widget provider method inherited from the parent
 * class, and finally throwing OpenSettingsException.
 */
package com.norbetra.android.elixir.version.toggle.v17;

import android.Manifest;
import android.location.LocationManager;
import android.provider.Settings.Secure;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.v8.GpsToggle8;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.RootUtils;

/**
 * Implements GPS toggle, it will use Root method if possible.
 */
public class GpsToggle17 extends GpsToggle8 {

    @Override
    public boolean canUseRootMethod() {
        // The root route is offered only on rooted devices.
        return RootUtils.isRooted();
    }

    @Override
    public void displayAvailabilityInfo(boolean addToDesktop) {
        CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_root_needed, null, null);
    }

    @Override
    public String setState(boolean on) {
        // Does nothing when GPS already matches the request; otherwise the first available route
        // wins, so once the permission is granted the widget provider method is never tried.
        if (isOn() != on) {
            if (PackageUtils.grantPermission(context, Manifest.permission.WRITE_SECURE_SETTINGS))
                Secure.setLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER, on);
            else if (canUseSettingsAppWidgetProvider())
                useSettingsAppWidgetProviderMethod();
            else
                throw new OpenSettingsException();
        }
        return null;
    }

    @Override
    public Integer getImportantMessage() {
        return null;
    }

}
