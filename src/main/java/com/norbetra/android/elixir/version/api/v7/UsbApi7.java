/*
 * USB support that reports USB as unavailable and returns empty accessory and device lists, so
 * callers can iterate without null checks.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;

import com.norbetra.android.elixir.version.api.UsbApi;
import com.norbetra.android.elixir.version.data.UsbAccessoryData;
import com.norbetra.android.elixir.version.data.UsbDeviceData;

import java.util.LinkedList;
import java.util.List;

public class UsbApi7 implements UsbApi {

    protected Context context;

    public UsbApi7(Context context) {
        this.context = context;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public List<UsbAccessoryData> getAccessories() {
        // Each call builds a new list, so a caller may change it without affecting later results.
        return new LinkedList<UsbAccessoryData>();
    }

    @Override
    public List<UsbDeviceData> getDevices() {
        return new LinkedList<UsbDeviceData>();
    }

}
