/*
 * Mutable holder of one state's code, icon and label. Its checks compare the code against
 * OnOffToggle's on and turning-off constants.
 */
package com.norbetra.android.elixir.version.toggle;

import com.norbetra.android.elixir.iconpack.IconData;

public class StateData {

    public int value;
    public IconData image;
    public CharSequence label;

    public StateData(int value, IconData image, CharSequence label) {
        super();
        this.value = value;
        this.image = image;
        this.label = label;
    }

    public boolean isOn() {
        return value == OnOffToggle.STATE_ON;
    }

    public boolean isOnOrTurningOff() {
        // Counts a pending turn-off as still on.
        return value == OnOffToggle.STATE_ON || value == OnOffToggle.STATE_TURNING_OFF;
    }

}
