/*
 * Adds the speak-password setting, read from the secure settings; the other accessibility queries
 * are inherited.
 */
package com.norbetra.android.elixir.version.api.v15;

import android.content.Context;
import android.provider.Settings;

import com.norbetra.android.elixir.version.api.v14.AccessibilityApi14;

public class AccessibilityApi15 extends AccessibilityApi14 {

    public AccessibilityApi15(Context context) {
        super(context);
    }

    public Boolean getSpeakPassword() {
        int state = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_SPEAK_PASSWORD, -1);
        // The result has three values: -1, the fallback when the setting is absent, gives null; 1
        // gives true; any other value, such as 0, gives false.
        return state == -1 ? null : state == 1;
    }

}
