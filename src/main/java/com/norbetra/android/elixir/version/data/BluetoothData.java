/*
 * Declares the Bluetooth adapter view: the underlying BluetoothAdapter, availability, name, scan
 * mode text, bonded devices wrapped as BluetoothDeviceData, and PropertyItem rows.
 */
package com.norbetra.android.elixir.version.data;

import android.bluetooth.BluetoothAdapter;

import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;

import java.util.List;

public interface BluetoothData {

    public BluetoothAdapter getAdapter();

    public boolean isAvailable();

    public CharSequence getName();

    public CharSequence getScanModeText();

    public List<BluetoothDeviceData> getBondedDevices();

    public List<PropertyItem> getPropertyItems();

}
