/*
 * Reports mobile data traffic from android.net.TrafficStats, where -1 means a counter is
 * unsupported. Each getter turns -1 into the unsupported text and formats real values as sizes or
 * packet counts. getTrafficInBytes sums received and sent bytes or returns null. isStatAvailable
 * probes the mobile received byte counter. Separately, the network type gains an iDEN label.
 */
package com.norbetra.android.elixir.version.api.v8;

import android.content.Context;
import android.net.TrafficStats;
import android.telephony.TelephonyManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.v7.TelephonyApi7;

public class TelephonyApi8 extends TelephonyApi7 {
	
	public TelephonyApi8(Context context) {
		super(context);
	}

    @Override
    public CharSequence getNetworkType() {
        int networkType = manager.getNetworkType();
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_IDEN : return context.getText(R.string.mobile_network_type_iden);
            default : return super.getNetworkType(); 
        }
    }
 
	
    @Override
    public boolean isStatAvailable() {
    	// A missing TrafficStats class raises NoClassDefFoundError at this call, and that is read
    	// as no statistics rather than left to crash the caller.
    	try{
    		long rxBytes = TrafficStats.getMobileRxBytes();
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
		// Both counters must be supported. With 1000 received and 500 sent the total is 1500, but
		// if either is -1 the result is null rather than a partial sum.
		if (mobileRx!=-1 && mobileTx!=-1) {
			traffic += mobileRx;
			traffic += mobileTx;
		}
		else
			return null;
		
		return traffic;
    }

	@Override
	public CharSequence getReceivedBytes() {
		long bytes = TrafficStats.getMobileRxBytes();
		if (bytes==-1)
			return context.getText(R.string.unsupported);
		else
			return StringUtil.getSpaceString(bytes);
	}
	
	@Override
	public CharSequence getReceivedPackets() {
		long packets = TrafficStats.getMobileRxPackets();
		if (packets==-1)
			return context.getText(R.string.unsupported);
		else
			return context.getString(R.string.stat_packets, packets);
	}

	@Override
	public CharSequence getTransmittedBytes() {
		long bytes = TrafficStats.getMobileTxBytes();
		if (bytes==-1)
			return context.getText(R.string.unsupported);
		else
			return StringUtil.getSpaceString(bytes);
	}

	@Override
	public CharSequence getTransmittedPackets() {
		long packets = TrafficStats.getMobileTxPackets();
		if (packets==-1)
			return context.getText(R.string.unsupported);
		else
			return context.getString(R.string.stat_packets, packets);
	}
}
