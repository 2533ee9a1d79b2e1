/*
 * Describes one Wi-Fi scan result: its SSID plus property rows for display.
 */
package com.norbetra.android.elixir.version.data;

import com.norbetra.android.elixir.gui.PropertyAdapter;

import java.util.List;

public interface ScanResultData {
    String getSSID();

    List<PropertyAdapter.PropertyItem> getPropertyItems();
}
