/*
 * Layers API 13 configuration details on the API 9 wrapper: the television UI type and screen
 * sizes in dp. Each override handles only the new values and hands everything else to the
 * superclass.
 */
package com.norbetra.android.elixir.version.data.v13;

import android.content.Context;
import android.content.res.Configuration;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.data.v9.ConfigurationData9;

public class ConfigurationData13 extends ConfigurationData9 {

    public ConfigurationData13(Context context) {
        super(context);
    }

    public CharSequence getUiType() {
        CharSequence uiTypeDesc;
        // The mask keeps only the type bits of uiMode and drops the night-mode bits, so a
        // television in night mode still matches the case below.
        switch (configuration.uiMode & Configuration.UI_MODE_TYPE_MASK) {
            case Configuration.UI_MODE_TYPE_TELEVISION:
                uiTypeDesc = context.getText(R.string.configuration_uimode_type_television);
                break;

            default:
                // Every other type, including ones named at older levels, is described by the
                // parent.
                uiTypeDesc = super.getUiType();
                break;
        }
        return uiTypeDesc;
    }

    @Override
    protected CharSequence getScreenWidth() {
        int dp = configuration.screenWidthDp;
        // A width of 0 is returned as null; 411 becomes "411 dp". The height and smallest-width
        // getters below follow the same rule.
        return (dp == 0) ? null : dp + " dp";
    }

    @Override
    protected CharSequence getScreenHeight() {
        int dp = configuration.screenHeightDp;
        return (dp == 0) ? null : dp + " dp";
    }

    @Override
    protected CharSequence getSmallestScreenSize() {
        int dp = configuration.smallestScreenWidthDp;
        return (dp == 0) ? null : dp + " dp";
    }
}
