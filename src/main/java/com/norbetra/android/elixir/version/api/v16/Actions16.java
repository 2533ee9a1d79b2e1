/*
 * Adjusts two settings shortcuts for newer platform levels and inherits every other action from
 * Actions14. getNfcSettings returns the NFC settings action from the platform constant.
 */
package com.norbetra.android.elixir.version.api.v16;

import android.content.Context;
import android.provider.Settings;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.version.api.v14.Actions14;

public class Actions16 extends Actions14 {

    public Actions16(Context context) {
        super(context);
    }

    @Override
    public StartActivityAction getDataRomaingSettings() {
        // Unlike the Actions7 version, this intent names no explicit component, so the system
        // picks whatever activity handles the data roaming action.
        return createStartActivityAction(R.string.action_action_data_roaming_settings, "android.settings.DATA_ROAMING_SETTINGS");
    }

    @Override
    public StartActivityAction getNfcSettings() {
        return createStartActivityAction(R.string.action_action_nfc_settings, Settings.ACTION_NFC_SETTINGS);
    }

}
