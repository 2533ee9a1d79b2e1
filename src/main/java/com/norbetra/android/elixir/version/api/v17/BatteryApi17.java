/*
 * Reads the global stay-on-while-plugged-in setting through Settings.Global and turns it into
 * display text. The other battery queries are left to the inherited class.
 */
package com.norbetra.android.elixir.version.api.v17;

import android.content.Context;
import android.provider.Settings;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.api.v11.BatteryApi11;

public class BatteryApi17 extends BatteryApi11 {

    public BatteryApi17(Context context) {
        super(context);
    }

    @Override
    public CharSequence getStayOnWhilePluggedIn() {
        // -1 is the fallback when the setting is absent, so a missing value comes back as null
        // rather than as text. A value with no dedicated string, such as 3, falls to the default
        // branch and comes back as its digits, "3".
        int value = Settings.Global.getInt(resolver, Settings.Global.STAY_ON_WHILE_PLUGGED_IN, -1);
        switch (value) {
        case -1:
            return null;
        case 0:
            return context.getText(R.string.battery_stay_on_while_plugged_in_0);
        case 1:
            return context.getText(R.string.battery_stay_on_while_plugged_in_1);
        case 2:
            return context.getText(R.string.battery_stay_on_while_plugged_in_2);
        case 4:
            return context.getText(R.string.battery_stay_on_while_plugged_in_3);
        case 7:
            return context.getText(R.string.battery_stay_on_while_plugged_in_4);
        default:
            return Integer.toString(value);
        }
    }

}
