package com.norbetra.android.elixir.version.data;

import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;

import java.util.List;

/**
 * getSubtype gives the numeric subtype and getSubtypeName gives its text.
 */
public interface NetworkData {

    public boolean isConnected();

    public int getSubtype();

    public String getSubtypeName();

    public String getStateString();

    public List<PropertyItem> getPropertyItems();

}
