/*
 * Holds a DhcpInfo given by the caller and formats it as property rows. The four address fields
 * and the two DNS fields are shown as dotted addresses, with "-" when a field is 0. The lease
 * duration is shown as a time string.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.net.DhcpInfo;
import android.text.format.Formatter;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.DhcpData;

import java.util.LinkedList;
import java.util.List;

public class DhcpData7 implements DhcpData {

    protected Context context;

    protected DhcpInfo info;

    public DhcpData7(Context context, DhcpInfo info) {
        this.context = context;
        this.info = info;
    }

    @SuppressWarnings("deprecation")
    protected String formatIpAddress(int value) {
        return value == 0 ? "-" : Formatter.formatIpAddress(value);
    }

    protected String getLeaseDurationString() {
        // leaseDuration is in seconds and is cast to long before multiplying by 1000 to get
        // milliseconds, because int math overflows above 2,147,483 seconds; for example 3,000,000
        // s × 1000 = 3,000,000,000 ms.
        return StringUtil.getTimeString(context, Long.valueOf((long)info.leaseDuration * 1000), true, false, true);
    }

    @Override
    public List<PropertyItem> getPropertyItems() {
        // Rows come in a fixed order, DNS1 first and lease duration last, and none of them has
        // help text.
        List<PropertyItem> result = new LinkedList<PropertyItem>();
        new PropertyItem(context, R.string.dhcp_dns1).value(formatIpAddress(info.dns1)).add(result);
        new PropertyItem(context, R.string.dhcp_dns2).value(formatIpAddress(info.dns2)).add(result);
        new PropertyItem(context, R.string.dhcp_gateway).value(formatIpAddress(info.gateway)).add(result);
        new PropertyItem(context, R.string.dhcp_ipaddress).value(formatIpAddress(info.ipAddress)).add(result);
        new PropertyItem(context, R.string.dhcp_netmask).value(formatIpAddress(info.netmask)).add(result);
        new PropertyItem(context, R.string.dhcp_serveraddress).value(formatIpAddress(info.serverAddress)).add(result);
        new PropertyItem(context, R.string.dhcp_leaseduration).value(getLeaseDurationString()).add(result);
        return result;
    }

}
