/*
 * Wi-Fi information support built around the WifiManager looked up at construction. Connection,
 * DHCP and scan data are wrapped in v7 data objects that also receive the Context. The hostname
 * comes from running getprop in a child process. The sleep policy is read from system settings and
 * turned into a localized label. Traffic statistics are not offered: the availability check
 * answers false and every counter returns null. Scan results pass through the protected
 * createScanResultData hook, so a subclass can supply its own wrapper per result.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.api.WifiApi;
import com.norbetra.android.elixir.version.data.DhcpData;
import com.norbetra.android.elixir.version.data.ScanResultData;
import com.norbetra.android.elixir.version.data.WifiData;
import com.norbetra.android.elixir.version.data.v7.DhcpData7;
import com.norbetra.android.elixir.version.data.v7.ScanResultData7;
import com.norbetra.android.elixir.version.data.v7.WifiData7;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class WifiApi7 implements WifiApi {

    protected Context context;
    protected WifiManager manager;

    public WifiApi7(Context context) {
        this.context = context;
        this.manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public WifiData getWifiData() {
        // A missing connection info returns null. So does any Throwable from the manager or the
        // wrapper constructor, which is logged first.
        try {
            WifiInfo info = manager.getConnectionInfo();
            if (info != null)
                return new WifiData7(context, info);
        } catch (Throwable t) {
            Utils.log(t);
        }

        return null;
    }


    @Override
    public String getHostname() {
        Process hostnameProcess = null;
        try {
            // Runs getprop net.hostname as a child process and reads its whole output. The output
            // is trimmed, so surrounding whitespace such as a trailing newline is dropped. Any
            // failure is logged and the method returns null.
            hostnameProcess = Runtime.getRuntime().exec(new String[] { "getprop", "net.hostname" }); //$NON-NLS-1$ //$NON-NLS-2$
            InputStream hostnameIn = hostnameProcess.getInputStream();
            return IOUtils.readStreamToString(hostnameIn).trim();
        } catch (Throwable t) {
            Utils.log(t);
        } finally {
            // Destroys the process on every path, including the successful return, so no child
            // process outlives the call.
            if (hostnameProcess != null)
                hostnameProcess.destroy();
        }

        return null;
    }

    /*
     * -1 - not set, 0 - Settings.System.WIFI_SLEEP_POLICY_DEFAULT - "Default",
     * 1 - Settings.System.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED -
     * "Never while plugged in", 2 - Settings.System.WIFI_SLEEP_POLICY_NEVER -
     * "Never"
     */
    @Override
    public CharSequence getWifiSleepPolicy() {
        CharSequence retVal = null;
        // -1 is the fallback when the setting is absent and leaves the result null. A stored value
        // that none of the cases match, such as 5, is returned as "5".
        int sleepPolicy = Settings.System.getInt(context.getContentResolver(),
                Settings.System.WIFI_SLEEP_POLICY, -1);
        switch (sleepPolicy) {
        case -1:
            // unknown
            break;
        case Settings.System.WIFI_SLEEP_POLICY_DEFAULT:
            retVal = context.getText(R.string.wifi_sleep_policy_default);
            break;
        case Settings.System.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED:
            retVal = context.getText(R.string.wifi_sleep_policy_never_while_plugged);
            break;
        case Settings.System.WIFI_SLEEP_POLICY_NEVER:
            retVal = context.getText(R.string.wifi_sleep_policy_never);
            break;
        default:
            retVal = Integer.toString(sleepPolicy);
        }
        return retVal;
    }

    @Override
    public DhcpData getDhcpData() {
        DhcpInfo info = manager.getDhcpInfo();
        // A null DhcpInfo gives null, not an empty wrapper.
        return info == null ? null : new DhcpData7(context, info);
    }

    @Override
    public List<ScanResultData> getScanResultData() {
        // Never null: when the manager returns no scan list, the caller gets an empty list.
        List<ScanResultData> results = new LinkedList<ScanResultData>();
        List<ScanResult> infos = manager.getScanResults();
        if (infos != null) {
            for (ScanResult info : infos)
                results.add(createScanResultData(info));
            return results;
        }
        return results;
    }

    protected ScanResultData createScanResultData(ScanResult info) {
        return new ScanResultData7(context, info);
    }

    @Override
    public CharSequence getReceivedBytes() {
        return null;
    }

    @Override
    public CharSequence getReceivedPackets() {
        return null;
    }

    @Override
    public CharSequence getTransmittedBytes() {
        return null;
    }

    @Override
    public CharSequence getTransmittedPackets() {
        return null;
    }

    @Override
    public boolean isStatAvailable() {
        return false;
    }

    @Override
    public Long getTrafficInBytes() {
        return null;
    }

}
