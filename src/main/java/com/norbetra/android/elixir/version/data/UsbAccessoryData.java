/*
 * Describes one attached USB accessory: manufacturer and model strings plus property rows for
 * display.
 */
package com.norbetra.android.elixir.version.data;

import com.norbetra.android.elixir.gui.PropertyAdapter;

import java.util.List;

public interface UsbAccessoryData {
    String getManufacturer();

    String getModel();

    List<PropertyAdapter.PropertyItem> getPropertyItems();
}
