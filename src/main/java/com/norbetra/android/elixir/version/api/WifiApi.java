/*
 * Declares Wi-Fi queries. These are traffic counters guarded by isStatAvailable, the sleep policy
 * text, connection and DHCP data, scan results and the host name.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.data.DhcpData;
import com.norbetra.android.elixir.version.data.ScanResultData;
import com.norbetra.android.elixir.version.data.WifiData;

import java.util.List;

public interface WifiApi {

    public boolean isStatAvailable();

    /**
     * The result is a boxed Long, so an implementation may return null instead of a count.
     */
    public Long getTrafficInBytes();

    public CharSequence getReceivedBytes();

    public CharSequence getTransmittedBytes();

    public CharSequence getReceivedPackets();

    public CharSequence getTransmittedPackets();

    public CharSequence getWifiSleepPolicy();

    public WifiData getWifiData();
    
    public DhcpData getDhcpData();

    public List<ScanResultData> getScanResultData();

    public String getHostname();

}
