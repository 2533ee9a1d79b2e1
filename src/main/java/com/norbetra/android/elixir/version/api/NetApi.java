/*
 * Reports connection state, background data and per-network data; resolved through
 * ApiHandler.getNet.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.data.NetworkData;

public interface NetApi {

	/**
	 * The two flags say which kinds of connection, mobile or wifi, the query covers.
	 */
	public boolean isConnected(boolean mobile, boolean wifi);

	public boolean isBackgroundDataEnabled();

	public NetworkData getWifiNetworkData();

	public NetworkData getMobileNetworkData();

	public NetworkData getBluetoothNetworkData();

	public NetworkData getWiMAXNetworkData();

}
