/*
 * Exposes one connected Wi‑Fi link, read from the WifiInfo given at construction, as display
 * strings and as a list of labelled property rows. The formatting getters (RSSI band, IP address,
 * link speed, supplicant state) feed getPropertyItems, which assembles them in a fixed order and
 * can leave out the rows that identify the device or network. Localised labels come from the
 * stored Context; the two static helpers need no instance and can be used on any RSSI or SSID
 * value.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.WifiData;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class WifiData7 implements WifiData {

    /**
     * Supplies the localised strings for the RSSI band, supplicant state and property labels.
     */
    protected Context context;

    /**
     * Snapshot every getter reads from; values do not refresh unless a new WifiInfo is passed in.
     */
    protected WifiInfo info;

    public WifiData7(Context context, WifiInfo info) {
        this.context = context;
        this.info = info;
    }

    @Override
    public int getRssi() {
        return info.getRssi();
    }

    @Override
    public int getRssiPercent() {
        return getRssiPercent(info.getRssi());
    }

    /**
     * -1 when rssi is null or the level cannot be calculated.
     */
    public static int getRssiPercent(Integer rssi) {
        // Stays -1 when rssi is null or calculateSignalLevel throws, so callers can tell "no
        // value" apart from a real 0%.
        int percent = -1;
        if (rssi == null)
            return percent;
        try {
            // The dBm value is bucketed into 45 levels, 0 to 44, and then scaled to a percentage,
            // e.g. level 22 gives round(2200 / 45) = round(48.89) = 49.
            int numLevels = 45;
            int signalLevel = WifiManager.calculateSignalLevel(rssi, numLevels);
            percent = Math.round(signalLevel * 100.0f / numLevels);
        } catch (Throwable t) {
            Utils.log(t);
        }
        return percent;
    }

    /**
     * Saved networks keep their SSID in double quotes ("\"home\""); this strips them. Null stays
     * null.
     */
    public static String fixSSID(String ssid) {
        // The length check keeps a lone quote character, which both starts and ends with a quote,
        // from being cut to an empty string; "\"home\"" becomes "home", and an unquoted "home"
        // comes back unchanged.
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\""))
            return ssid.substring(1, ssid.length() - 1);
        return ssid;
    }

    public CharSequence getRssiString() {
        // Bands use strict comparisons, so a boundary value falls into the weaker band: -60 is
        // strong, -65 exactly is good, -80 is medium, and -95 or lower is weak.
        int rssi = info.getRssi();
        if (rssi > -65) {
            return context.getText(R.string.wifi_rssi_strong);
        } else if (rssi > -80) {
            return context.getText(R.string.wifi_rssi_good);
        } else if (rssi > -95) {
            return context.getText(R.string.wifi_rssi_medium);
        } else
            return context.getText(R.string.wifi_rssi_weak);
    }

    @Override
    public String getIpAddressString() {
        // An address of 0 means no IPv4 address is assigned and is shown as "-"; any other value
        // is turned into dotted form by Formatter.formatIpAddress.
        int value = info.getIpAddress();
        return (value == 0) ? "-" : Formatter.formatIpAddress(value);
    }

    @Override
    public String getLinkSpeedString() {
        // -1 marks an unknown speed and gives an empty string rather than "-1 Mbps".
        int value = info.getLinkSpeed();
        return (value == -1) ? "" : (value + " " + "Mbps");
    }

    @Override
    public String getSSID() {
        return info.getSSID();
    }

    protected CharSequence getSupplicantStateString() {
        SupplicantState value = info.getSupplicantState();
        // States without a listed case are shown by their enum constant name instead of a
        // localised text.
        switch (value) {
            case ASSOCIATED:
                return context.getText(R.string.wifi_suppliciantstate_associated);
            case ASSOCIATING:
                return context.getText(R.string.wifi_suppliciantstate_associating);
            case COMPLETED:
                return context.getText(R.string.wifi_suppliciantstate_completed);
            case DISCONNECTED:
                return context.getText(R.string.wifi_suppliciantstate_disconnected);
            case DORMANT:
                return context.getText(R.string.wifi_suppliciantstate_dormant);
            case FOUR_WAY_HANDSHAKE:
                return context.getText(R.string.wifi_suppliciantstate_four_way_handshake);
            case GROUP_HANDSHAKE:
                return context.getText(R.string.wifi_suppliciantstate_group_handshake);
            case INACTIVE:
                return context.getText(R.string.wifi_suppliciantstate_inactive);
            case INVALID:
                return context.getText(R.string.wifi_suppliciantstate_invalid);
            case SCANNING:
                return context.getText(R.string.wifi_suppliciantstate_scanning);
            case UNINITIALIZED:
                return context.getText(R.string.wifi_suppliciantstate_uninitalized);
            default:
                return value.name();
        }
    }

    @Override
    public List<PropertyItem> getPropertyItems(boolean includeSensitive) {
        // Rows are added in display order; with includeSensitive false only hidden SSID, link
        // speed, RSSI and supplicant state appear.
        List<PropertyItem> items = new LinkedList<PropertyItem>();

        if (includeSensitive) {
            // MAC address, IP address, BSSID and SSID are gated behind includeSensitive because
            // they identify the device or the network.
            new PropertyItem(context, R.string.wifi_macaddress) //
                    .value(info.getMacAddress()) //
                    .help(R.string.wifi_macaddress_help) //
                    .add(items);

            new PropertyItem(context, R.string.wifi_ipaddress) //
                    .value(getIpAddressString()) //
                    .help(R.string.wifi_ipaddress_help) //
                    .add(items);

            new PropertyItem(context, R.string.wifi_bssid) //
                    .value(info.getBSSID()) //
                    .help(R.string.wifi_bssid_help) //
                    .add(items);

            // The SSID is shown as WifiInfo returns it, so fixSSID is not applied and any
            // surrounding quotes remain.
            new PropertyItem(context, R.string.wifi_ssid) //
                    .value(info.getSSID()) //
                    .help(R.string.wifi_ssid_help) //
                    .add(items);
        }

        new PropertyItem(context, R.string.wifi_hiddenssid) //
                .value(StringUtil.getYesNoText(context, info.getHiddenSSID())) //
                .help(R.string.wifi_hiddenssid_help) //
                .add(items);

        new PropertyItem(context, R.string.wifi_linkspeed) //
                .value(getLinkSpeedString()) //
                .help(R.string.wifi_linkspeed_help) //
                .add(items);

        // The value combines raw dBm, percent and band word, e.g. "-70 (49% - good)"; if the
        // percent could not be computed it reads "-1%".
        new PropertyItem(context, R.string.wifi_rssi) //
                .value(info.getRssi() + " (" + getRssiPercent() + "% - " + getRssiString() + ")") //
                .help(R.string.wifi_rssi_help) //
                .add(items);

        new PropertyItem(context, R.string.wifi_suppliciantstate) //
                .value(getSupplicantStateString()) //
                .help(R.string.wifi_suppliciantstate_help) //
                .add(items);

        return items;
    }

}
