/*
 * Sorts sensors so available ones come first, then orders each group by name, ignoring case.
 */
package com.norbetra.android.elixir.sensors;

import com.norbetra.android.elixir.version.data.SensorData;

import java.util.Comparator;

public class SensorComparator implements Comparator<SensorData> {

    @Override
    public int compare(SensorData s1, SensorData s2) {
        return s1.isAvailable() && s2.isAvailable() ? s1.getName().compareToIgnoreCase(s2.getName()) :
            s1.isAvailable() ? -1 :
            s2.isAvailable() ? 1 :
            s1.getName().compareToIgnoreCase(s2.getName());
    }

}
