package com.norbetra.android.elixir.version.data;

import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;

import java.util.List;

/**
 * Comparable for sorting; getPropertyItems takes a flag that selects detailed output.
 */
public interface LocationProviderData extends Comparable<LocationProviderData> {

    public String getName();

    public boolean isEnabled();

    public LocationData getLastKnownLocation();

    public void requestLocationUpdate();

    public boolean canRequestLocationUpdate();

    public List<PropertyItem> getPropertyItems(boolean detailed);

}
