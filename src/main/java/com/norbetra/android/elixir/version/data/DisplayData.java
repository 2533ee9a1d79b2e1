package com.norbetra.android.elixir.version.data;

import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;

import java.util.List;

/**
 * The refresh rate is a String, while sizes and density are ints.
 */
public interface DisplayData {

    public int getWidthPixels();

    public int getHeightPixels();

    public int getDensityDpi();

    public String getRefreshRate();

    public List<PropertyItem> getPropertyItems();

}
