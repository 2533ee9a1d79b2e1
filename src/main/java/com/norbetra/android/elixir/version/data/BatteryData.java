/*
 * Declares battery state accessors: the status code and its text, a power-source flag, the level
 * in percent, voltage as a string, a boxed temperature and PropertyItem rows.
 */
package com.norbetra.android.elixir.version.data;

import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;

import java.util.List;

public interface BatteryData {

    public int getStatus();

    public CharSequence getStatusString();

    public boolean onPower();

    public List<PropertyItem> getPropertyItems();

    public int getLevelPercent();

    public String getVoltage();

    public Float getTemperature();

}
