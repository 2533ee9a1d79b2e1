/*
 * Reads adapter data and discoverability; resolved per API level through ApiHandler.getBluetooth.
 */
package com.norbetra.android.elixir.version.api;

import android.bluetooth.BluetoothAdapter;

import com.norbetra.android.elixir.version.data.BluetoothData;

public interface BluetoothApi {

	/**
	 * The caller supplies the adapter; the discoverability getters take none.
	 */
	public BluetoothData getData(BluetoothAdapter adapter);
	
	public CharSequence getDiscoverability();
	
	public CharSequence getDiscoverabilityTimeout();

}
