/*
 * Reads the night-mode and UI-type bits out of the inherited Configuration's uiMode and turns each
 * into a localised text.
 */
package com.norbetra.android.elixir.version.data.v8;

import android.content.Context;
import android.content.res.Configuration;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.data.v7.ConfigurationData7;

/**
 * See {@link ConfigurationData}.
 */
public class ConfigurationData8 extends ConfigurationData7 {

    public ConfigurationData8(Context context) {
        super(context);
    }

    @Override
    public CharSequence getUiNight() {
        // uiMode packs several fields, so masking keeps only the night bits before they are
        // compared with the constants. Values not listed fall back to their number.
        int value = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (value) {
            case Configuration.UI_MODE_NIGHT_YES:
                return context.getText(R.string.boolean_yes);
            case Configuration.UI_MODE_NIGHT_NO:
                return context.getText(R.string.boolean_no);
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                return context.getText(R.string.undefined);
            default:
                return Integer.toString(value);
        }
    }

    @Override
    public CharSequence getUiType() {
        // The type mask isolates desk, car, normal or undefined. Any other type value, such as one
        // added by a later platform, is printed as an integer.
        int value = configuration.uiMode & Configuration.UI_MODE_TYPE_MASK;
        switch (value) {
            case Configuration.UI_MODE_TYPE_DESK:
                return context.getText(R.string.configuration_uimode_type_desk);
            case Configuration.UI_MODE_TYPE_CAR:
                return context.getText(R.string.configuration_uimode_type_car);
            case Configuration.UI_MODE_TYPE_NORMAL:
                return context.getText(R.string.configuration_uimode_type_normal);
            case Configuration.UI_MODE_TYPE_UNDEFINED:
                return context.getText(R.string.undefined);
            default:
                return Integer.toString(value);
        }
    }

}
