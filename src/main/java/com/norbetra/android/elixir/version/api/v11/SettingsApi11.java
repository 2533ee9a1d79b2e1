/*
 * Reports whether the time zone is set automatically, by reading AUTO_TIME_ZONE from the system
 * settings.
 */
package com.norbetra.android.elixir.version.api.v11;

import android.content.Context;
import android.provider.Settings;

import com.norbetra.android.elixir.version.api.v8.SettingsApi8;

public class SettingsApi11 extends SettingsApi8 {

    public SettingsApi11(Context context) {
        super(context);
    }

    @Override
    public CharSequence getAutoTimeZone() {
        // The raw string, which is null when the setting is unset, goes to the inherited getYesNo
        // to become display text.
        return getYesNo(Settings.System.getString(resolver, Settings.System.AUTO_TIME_ZONE));        
    }
    
}
