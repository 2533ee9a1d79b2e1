/*
 * Formats byte and packet counts per direction, plus a combined byte total, for the non-mobile
 * share of android.net.TrafficStats counters, where -1 marks an unsupported counter. The getters
 * show unsupported text unless both the total and the mobile counter work. isStatAvailable probes
 * only the total received byte counter.
 */
package com.norbetra.android.elixir.version.api.v8;

import android.content.Context;
import android.net.TrafficStats;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.v7.WifiApi7;

public class WifiApi8 extends WifiApi7 {

	public WifiApi8(Context context) {
		super(context);
	}

	// Wifi traffic is computed as total traffic minus mobile traffic
	@Override
	public CharSequence getReceivedBytes() {
		long mobileRx = TrafficStats.getMobileRxBytes();
		long totalRx = TrafficStats.getTotalRxBytes();
		if (mobileRx!=-1 && totalRx!=-1)
			return StringUtil.getSpaceString(totalRx-mobileRx);
		else
			return context.getText(R.string.unsupported);
	}
	
	@Override
	public CharSequence getReceivedPackets() {
		long mobileRx = TrafficStats.getMobileRxPackets();
		long totalRx = TrafficStats.getTotalRxPackets();
		if (mobileRx!=-1 && totalRx!=-1)
			return context.getString(R.string.stat_packets, totalRx-mobileRx);
		else
			return context.getText(R.string.unsupported);
	}

	@Override
	public CharSequence getTransmittedBytes() {
		long mobileTx = TrafficStats.getMobileTxBytes();
		long totalTx = TrafficStats.getTotalTxBytes();
		if (mobileTx!=-1 && totalTx!=-1)
			return StringUtil.getSpaceString(totalTx-mobileTx);
		else
			return context.getText(R.string.unsupported);
	}
	
	@Override
	public CharSequence getTransmittedPackets() {
		long mobileTx = TrafficStats.getMobileTxPackets();
		long totalTx = TrafficStats.getTotalTxPackets();
		if (mobileTx!=-1 && totalTx!=-1)
			return context.getString(R.string.stat_packets, totalTx-mobileTx);
		else
			return context.getText(R.string.unsupported);
	}

	@Override
	public boolean isStatAvailable() {
		try{
    		long rxBytes = TrafficStats.getTotalRxBytes();
    		return rxBytes!=-1;
    	}
    	catch(NoClassDefFoundError e) {
    		return false;
    	}
	}

	@Override
	public Long getTrafficInBytes() {
    	long traffic = 0;
		long mobileRx = TrafficStats.getMobileRxBytes(); 
		long mobileTx = TrafficStats.getMobileTxBytes();
		long totalRx = TrafficStats.getTotalRxBytes(); 
		long totalTx = TrafficStats.getTotalTxBytes();
		// Unlike the getters above, only the totals must be supported, and an unsupported mobile
		// counter is simply not subtracted. Totals of 800 and 200 with mobile rx 300 and tx -1
		// give 700.
		if (totalRx!=-1 && totalTx!=-1) {
			traffic += totalRx;
			traffic += totalTx;
			
			if (mobileRx!=-1)
				traffic -= mobileRx;
			if (mobileTx!=-1)
				traffic -= mobileTx;
		}
		else
			return null;
		
		return traffic;
	}
	
}
