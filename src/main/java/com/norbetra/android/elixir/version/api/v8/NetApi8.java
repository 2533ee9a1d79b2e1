/*
 * Fills in WiMAX network data by asking the connectivity manager for TYPE_WIMAX info and passing
 * the result, which may be null, to the parent's createNetworkData.
 */
package com.norbetra.android.elixir.version.api.v8;

import android.content.Context;
import android.net.ConnectivityManager;

import com.norbetra.android.elixir.version.api.v7.NetApi7;
import com.norbetra.android.elixir.version.data.NetworkData;

public class NetApi8 extends NetApi7 {

	public NetApi8(Context context) {
		super(context);
	}
	
	@Override
	public NetworkData getWiMAXNetworkData() {
		return createNetworkData(manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX));
	}
}
