/*
 * Describes the current Wi-Fi link: SSID, signal as raw RSSI and as percent, link speed and IP
 * address as strings, and property rows built with a withSsid flag.
 */
package com.norbetra.android.elixir.version.data;

import com.norbetra.android.elixir.gui.PropertyAdapter;

import java.util.List;

public interface WifiData {

    String getSSID();

    int getRssi();

    int getRssiPercent();

    String getLinkSpeedString();

    String getIpAddressString();

    public List<PropertyAdapter.PropertyItem> getPropertyItems(boolean withSsid);

}
