/*
 * Declares the telephony queries the app reads. These cover network and SIM operator details,
 * device and subscriber identifiers, voicemail, SIM, roaming, data and phone state, neighbouring
 * and current cell information, and mobile traffic counters. Listener registration takes a
 * PhoneStateListener and an event mask, so each registerListener call should be paired with
 * unregisterListener for the same listener. Several state queries return CharSequence rather than
 * the raw value.
 */
package com.norbetra.android.elixir.version.api;

import android.telephony.PhoneStateListener;

import com.norbetra.android.elixir.version.data.CellInfoData;

import java.util.List;

public interface TelephonyApi {

    public void registerListener(PhoneStateListener listener, int events);

    public void unregisterListener(PhoneStateListener listener);

    public boolean isAvailable();

    public String getNetworkCountryIso();

    public String getNetworkOperator();

    public String getNetworkOperatorName();

    public String getSimCountryIso();

    public String getSimOperator();

    public String getSimOperatorName();

    public String getDeviceId();

    public String getDeviceSoftwareVersion();

    public String getLine1Number();

    public String getSubscriberId();

    public String getVoiceMailNumber();

    public String getVoiceMailAlphaTag();

    public CharSequence getHasIccCard();

    /**
     * The raw SIM state as an int; getSimStateString gives it as text.
     */
    public int getSimState();

    public CharSequence getSimStateString();

    public String getSimSerialNumber();

    public CharSequence getIsNetworkRoaming();

    public CharSequence getDataRoaming();

    public String getNeighboringCellInfo();

    public String getCellLocation();

    public CharSequence getPhoneType();

    public CharSequence getDataState();

    public CharSequence getDataActivity();

    public CharSequence getNetworkType();

    /**
     * Reports whether the mobile traffic counters below can be read. getTrafficInBytes returns a
     * boxed Long, so its type allows no value at all.
     */
    public boolean isStatAvailable();

    public Long getTrafficInBytes();

    public CharSequence getReceivedBytes();

    public CharSequence getTransmittedBytes();

    public CharSequence getReceivedPackets();

    public CharSequence getTransmittedPackets();

    public boolean isDataConnected();

    /**
     * All cells seen by the device; empty, never null.
     */
    public List<CellInfoData> getAllCellInfo();

}
