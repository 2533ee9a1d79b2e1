/*
 * Builds start-activity actions for the device info, tethering and Wi-Fi hotspot settings screens.
 * Each action gets its label resource through the inherited createStartActivityAction.
 */
package com.norbetra.android.elixir.version.api.v8;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.version.api.v7.Actions7;

public class Actions8 extends Actions7 {

    public Actions8(Context context) {
        super(context);
    }

    @Override
    public StartActivityAction getDeviceInfoSettings() {
        // Uses the public Settings intent action, so no component is named.
        return createStartActivityAction(R.string.action_action_device_info_settings, Settings.ACTION_DEVICE_INFO_SETTINGS);
    }

    @Override
    public StartActivityAction getTetheringSettings() {
        // The tethering and hotspot screens are reached by an explicit component in the system
        // settings app. The action is the generic ACTION_MAIN, and setClassName on the returned
        // intent picks the activity, so the launch depends on that class existing on the device.
        StartActivityAction action = createStartActivityAction(R.string.action_action_tethering_settings, Intent.ACTION_MAIN);
        action.getIntent().setClassName("com.android.settings", "com.android.settings.TetherSettings");
        return action;
    }
    
    @Override
    public StartActivityAction getWifiHotspotSettings() {
        StartActivityAction action = createStartActivityAction(R.string.action_action_wifi_hotspot_settings, Intent.ACTION_MAIN);
        action.getIntent().setClassName("com.android.settings", "com.android.settings.wifi.WifiApSettings");
        return action;
    }

}
