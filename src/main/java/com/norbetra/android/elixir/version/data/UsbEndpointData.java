/*
 * Describes one endpoint, the leaf below UsbInterfaceData in the USB tree: a number and property
 * rows.
 */
package com.norbetra.android.elixir.version.data;

import com.norbetra.android.elixir.gui.PropertyAdapter;

import java.util.List;

public interface UsbEndpointData {

    int getNumber();

    List<PropertyAdapter.PropertyItem> getPropertyItems();

}
