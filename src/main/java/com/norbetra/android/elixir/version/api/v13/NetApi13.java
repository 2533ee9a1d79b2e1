/*
 * Adds reporting of the Bluetooth network connection on top of the version 8 network access.
 */
package com.norbetra.android.elixir.version.api.v13;

import android.content.Context;
import android.net.ConnectivityManager;

import com.norbetra.android.elixir.version.api.v8.NetApi8;
import com.norbetra.android.elixir.version.data.NetworkData;

public class NetApi13 extends NetApi8 {
	
	public NetApi13(Context context) {
		super(context);
	}
	
	/**
	 * The network info for TYPE_BLUETOOTH is handed unchanged to the parent's createNetworkData
	 * helper.
	 */
	@Override
	public NetworkData getBluetoothNetworkData() {
		return createNetworkData(manager.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH));
	}
	
}
