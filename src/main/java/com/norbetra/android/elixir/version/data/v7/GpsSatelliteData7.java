/*
 * Turns one GpsSatellite into seven property rows: azimuth, elevation, PRN, signal-to-noise ratio,
 * and three yes/no flags for almanac, ephemeris and use in the fix. The satellite is read each
 * time getPropertyItems is called, so the rows show its values at that moment.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.location.GpsSatellite;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.GpsSatelliteData;

import java.util.LinkedList;
import java.util.List;

public class GpsSatelliteData7 implements GpsSatelliteData {

    protected Context context;

    protected GpsSatellite satellite;

    public GpsSatelliteData7(Context context, GpsSatellite satellite) {
        this.context = context;
        this.satellite = satellite;
    }

    @Override
    public List<PropertyItem> getPropertyItems() {
        List<PropertyItem> result = new LinkedList<PropertyItem>();
        // The numeric values are shown with Float.toString, so an azimuth of 45 prints as "45.0";
        // the PRN is an int and prints without a decimal point.
        new PropertyItem(context, R.string.location_satellite_azimuth).value(Float.toString(satellite.getAzimuth())).add(result);
        new PropertyItem(context, R.string.location_satellite_elevation).value(Float.toString(satellite.getElevation())).add(result);
        new PropertyItem(context, R.string.location_satellite_prn).value(Integer.toString(satellite.getPrn())).add(result);
        new PropertyItem(context, R.string.location_satellite_snr).value(Float.toString(satellite.getSnr())).add(result);
        // Each boolean is boxed to Boolean before being passed to getYesNoText, which gives the
        // localized yes or no label.
        new PropertyItem(context, R.string.location_satellite_has_almanac).value(StringUtil.getYesNoText(context, Boolean.valueOf(satellite.hasAlmanac()))).add(result);
        new PropertyItem(context, R.string.location_satellite_has_ephemeris).value(StringUtil.getYesNoText(context, Boolean.valueOf(satellite.hasEphemeris()))).add(result);
        new PropertyItem(context, R.string.location_satellite_used_in_fix).value(StringUtil.getYesNoText(context, Boolean.valueOf(satellite.usedInFix()))).add(result);
        return result;
    }

}
