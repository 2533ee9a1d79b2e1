/*
 * Reads Wi-Fi and mobile network state from ConnectivityManager and wraps each NetworkInfo in
 * NetworkData7; Bluetooth and WiMAX return null here. isConnected combines these getters under the
 * caller's flags.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norbetra.android.elixir.version.api.NetApi;
import com.norbetra.android.elixir.version.data.NetworkData;
import com.norbetra.android.elixir.version.data.v7.NetworkData7;

public class NetApi7 implements NetApi {

	protected Context context;
	protected ConnectivityManager manager;

	public NetApi7(Context context) {
		super();
		this.context = context;
		manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public NetworkData getBluetoothNetworkData() {
		return null;
	}

	public NetworkData getMobileNetworkData() {
		return createNetworkData(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
	}

	public NetworkData getWifiNetworkData() {
		return createNetworkData(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
	}

	public NetworkData getWiMAXNetworkData() {
		return null;
	}

	protected NetworkData createNetworkData(NetworkInfo info) {
		// A network type the device lacks yields a null NetworkInfo, which is passed on as null.
		return info == null ? null : new NetworkData7(context, info);
	}

	/**
	 * The mobile flag covers both mobile and WiMAX. Example: isConnected(false, true) with only
	 * Wi-Fi connected returns false. The WiMAX check can pass only if a subclass returns data from
	 * getWiMAXNetworkData.
	 */
	public boolean isConnected(boolean wifi, boolean mobile) {
		NetworkData wifiData = getWifiNetworkData();
		if ((wifi) && (wifiData != null) && (wifiData.isConnected()))
			return true;		
		
		NetworkData mobileData = getMobileNetworkData();
		if ((mobile) && (mobileData != null) && (mobileData.isConnected()))
			return true;

		NetworkData wimaxData = getWiMAXNetworkData();
		if ((mobile) && (wimaxData != null) && (wimaxData.isConnected()))
			return true;
		
		return false;
	}
	
	public boolean isBackgroundDataEnabled() {
		return manager.getBackgroundDataSetting();
	}	

}
