/*
 * Reports whether the GPS location provider is enabled and switches it by broadcasting to the
 * receiver of the platform settings widget. canUseSettingsAppWidgetProvider checks that the
 * settings package has that receiver enabled and exported. The broadcast carries no target state,
 * so setState sends it only when the requested state differs from the current one. It throws
 * OpenSettingsException when the receiver cannot be used. canUseRootMethod returns false, so the
 * ability to change state rests on the receiver alone.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.util.Utils;

public class GpsToggle7 extends OnOffToggle {

    public static String ID = "GPS";

    public GpsToggle7() {
        super(ID, R.drawable.gps_on, R.string.toggle_gps);
    }

    @Override
    public Integer getImportantMessage() {
        // The notice is hidden whenever either method can change the state, matching
        // canChangeState.
        return canUseSettingsAppWidgetProvider() || canUseRootMethod() ? null : R.string.toggle_system_important;
    }

    @Override
    public int getState() {
        int state;
        try {
            // Any failure, including a missing location service, is logged and reported as
            // STATE_UNKNOWN instead of being propagated.
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean running = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            state = generateStateFromBoolean(running);
        }
        catch (Throwable e) {
            Utils.log(e);
            state = STATE_UNKNOWN;
        }
        return state;
    }

    @Override
    public StateData getStateData(int state) {
        return generateStateData(state, new IconData("gps_on", R.drawable.gps_on), new IconData("gps_off", R.drawable.gps_off));
    }

    public boolean canUseSettingsAppWidgetProvider() {
        boolean can = false;
        try {
            // GET_RECEIVERS is needed for the receivers array to be filled. If the settings
            // package is absent, NameNotFoundException is caught below and the result stays false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.android.settings", PackageManager.GET_RECEIVERS);

            if ((packageInfo != null) && (packageInfo.receivers != null)) {
                for (ActivityInfo receiverInfo : packageInfo.receivers) {
                    // The receiver must also be enabled and exported, because this app can only
                    // reach it from outside that package.
                    if (receiverInfo.name.equals("com.android.settings.widget.SettingsAppWidgetProvider")
                            && receiverInfo.enabled
                            && receiverInfo.exported) {
                        can = true;
                        break;
                    }
                }
            }
        }
        catch (PackageManager.NameNotFoundException e) {
        }
        return can;
    }
    
    public boolean canUseRootMethod() {
        return false;
    }

    @Override
    public boolean canChangeState() {
        return canUseSettingsAppWidgetProvider() || canUseRootMethod();
    }

    // Toggles GPS through the settings power control widget
    protected void useSettingsAppWidgetProviderMethod() {
        Intent intent = new Intent();
        // An explicit component means only that receiver gets the broadcast.
        intent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        intent.setData(Uri.parse("custom:3"));
        context.sendBroadcast(intent);
    }
    
    @Override
    public String setState(boolean newState) {
        // True only when the current state differs from the request; for example, asking for on
        // while GPS is already on sends nothing.
        if (!isOn() == newState) {
            if (canUseSettingsAppWidgetProvider())
                useSettingsAppWidgetProviderMethod();
            else
                throw new OpenSettingsException();
        }
        return null;
    }
    
    @Override
    public StartActivityWidgetAction getSettings() {
        return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getLocationSourceSettings());
    }

}
