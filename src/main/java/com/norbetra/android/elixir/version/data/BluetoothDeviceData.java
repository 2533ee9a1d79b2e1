/*
 * Declares a Bluetooth device's name and its details as PropertyItem entries.
 */
package com.norbetra.android.elixir.version.data;

import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;

import java.util.List;

public interface BluetoothDeviceData {

    public String getName();

    public List<PropertyItem> getPropertyItems();

}
