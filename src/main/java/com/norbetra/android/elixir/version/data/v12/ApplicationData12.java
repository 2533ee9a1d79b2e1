/*
 * Adds the STOPPED flag and per-UID packet counts from TrafficStats to the application data. Each
 * count is cached until a caller asks for a refresh.
 */
package com.norbetra.android.elixir.version.data.v12;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;

import com.norbetra.android.elixir.version.data.v11.ApplicationData11;

public class ApplicationData12 extends ApplicationData11 {
	
	/**
	 * Null until first read; afterwards holds the last raw reading, which may be
	 * TrafficStats.UNSUPPORTED.
	 */
	protected Long receivedPackets;
	protected Long transmittedPackets;

	public ApplicationData12(Context context, ApplicationInfo info) {
		super(context, info);
	}

	@Override
	public CharSequence getFlags() {
		StringBuilder sb = new StringBuilder(super.getFlags());

		addFlag(sb, ApplicationInfo.FLAG_STOPPED, "STOPPED");

		return sb.toString();
	}
	
	@Override
	public Long getReceivedPackets(boolean refresh) {
		// Reads only on the first call or when refresh is true. An UNSUPPORTED reading is cached
		// as well and reported as null.
		if (receivedPackets == null || refresh)
			receivedPackets = TrafficStats.getUidRxPackets(info.uid);
		return receivedPackets != TrafficStats.UNSUPPORTED ? receivedPackets : null;
	}
	
	@Override
	public Long getTransmittedPackets(boolean refresh) {
		if (transmittedPackets == null || refresh)
			transmittedPackets = TrafficStats.getUidTxPackets(info.uid);
		return transmittedPackets != TrafficStats.UNSUPPORTED ? transmittedPackets : null;
	}

}
