/*
 * Overrides the three lock-pattern queries to return null at this API level. Every other settings
 * query keeps the inherited implementation.
 */
package com.norbetra.android.elixir.version.api.v23;

import android.content.Context;

import com.norbetra.android.elixir.version.api.v14.SettingsApi14;

public class SettingsApi23 extends SettingsApi14 {

    public SettingsApi23(Context context) {
        super(context);
    }

    @Override
    public CharSequence getLockPatternTactileFeedbackEnabled() {
        return null;
    }

    @Override
    public CharSequence getLockPatternVisible() {
        return null;
    }
    
    @Override
    public CharSequence getLockPatternEnabled() {
        return null;
    }

}
