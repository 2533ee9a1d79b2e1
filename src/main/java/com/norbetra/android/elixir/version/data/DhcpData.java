package com.norbetra.android.elixir.version.data;

import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;

import java.util.List;

/**
 * Supplies the DHCP details as PropertyItem rows for the property list.
 */
public interface DhcpData {

    public List<PropertyItem> getPropertyItems();

}
