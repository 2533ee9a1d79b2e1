/*
 * Describes one USB device by name, its interfaces and property rows; with UsbInterfaceData and
 * UsbEndpointData it forms a device, interface, endpoint tree.
 */
package com.norbetra.android.elixir.version.data;

import com.norbetra.android.elixir.gui.PropertyAdapter;

import java.util.List;

public interface UsbDeviceData {

    String getName();

    List<UsbInterfaceData> getInterfaces();

    List<PropertyAdapter.PropertyItem> getPropertyItems();

}
