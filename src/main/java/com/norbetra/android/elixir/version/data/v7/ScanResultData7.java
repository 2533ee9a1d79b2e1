/*
 * Wraps a wifi ScanResult and exposes its SSID plus four display rows: BSSID, capabilities,
 * frequency and signal level. The two numeric fields get their units appended as text before
 * display.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.version.data.ScanResultData;

import java.util.LinkedList;
import java.util.List;

public class ScanResultData7 implements ScanResultData {

	protected Context context;

	protected ScanResult info;

	public ScanResultData7(Context context, ScanResult info) {
		super();
		this.context = context;
		this.info = info;
	}

	public String getSSID() {
		// Returns the SSID as the scan reports it; getPropertyItems does not include it among the
		// rows.
		return info.SSID;
	}

	public List<PropertyItem> getPropertyItems() {
		List<PropertyItem> result = new LinkedList<PropertyItem>();
		new PropertyItem(context, R.string.wifi_bssid).value(info.BSSID).add(result);
		new PropertyItem(context, R.string.scanresult_capabilities).value(info.capabilities).add(result);
		// String concatenation formats the numbers. For example, frequency 2437 becomes "2437 MHz"
		// and level -65 becomes "-65 dBm".
		new PropertyItem(context, R.string.scanresult_frequency).value(info.frequency + " MHz").add(result);
		new PropertyItem(context, R.string.scanresult_level).value(info.level + " dBm").add(result);
		return result;
	}

}
