package com.norbetra.android.elixir.version.data;

import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;

import java.util.List;

/**
 * Each coordinate is offered both as a raw double and as a String.
 */
public interface LocationData {

    public double getLatitude();

    public String getLatitudeString();

    public double getLongitude();

    public String getLongitudeString();

    public String getProviderName();

    public String getAccuracyString();

    public long getTime();
    
    public List<PropertyItem> getPropertyItems();

}
