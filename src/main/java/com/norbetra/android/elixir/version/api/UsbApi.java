/*
 * Declares USB queries: whether USB support is present, and lists of attached devices and
 * accessories wrapped as data objects.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.data.UsbAccessoryData;
import com.norbetra.android.elixir.version.data.UsbDeviceData;

import java.util.List;

public interface UsbApi {

    public boolean isAvailable();
    
    public List<UsbDeviceData> getDevices();

    public List<UsbAccessoryData> getAccessories();

}
