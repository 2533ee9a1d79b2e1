/*
 * Describes one USB interface, between UsbDeviceData and UsbEndpointData: an id, its endpoints, a
 * class description and property rows.
 */
package com.norbetra.android.elixir.version.data;

import com.norbetra.android.elixir.gui.PropertyAdapter;

import java.util.List;

public interface UsbInterfaceData {

    int getId();

    List<UsbEndpointData> getEndpoints();

    CharSequence getInterfaceClass();

    List<PropertyAdapter.PropertyItem> getPropertyItems();

}
