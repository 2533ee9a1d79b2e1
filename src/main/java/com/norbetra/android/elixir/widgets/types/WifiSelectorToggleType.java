/*
 * Defines the Wi-Fi selector toggle slot type. It reuses WifiToggleType for its state, which holds
 * the toggle StateData plus SSID and IP. The four-argument getValue delegates to
 * WifiToggleType.INSTANCE, and the six-argument getValue lets AbstractToggleType build the display
 * from the stateData. A label parameter can then replace the label with the SSID or a shortened
 * IP.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;

public class WifiSelectorToggleType extends AbstractToggleType<WifiToggleType.WifiToggleSlotValue> {

	public static String ID = "WIFI_SELECTOR_TOGGLE";

	public static WifiSelectorToggleType INSTANCE = new WifiSelectorToggleType();

	private WifiSelectorToggleType() {
		super(ID, R.string.toggle_wifi_selector, new IconData("wifi_on", R.drawable.wifi_on));
	}

	@Override
	public IntentFilter getEventIntentFilter() {
		IntentFilter result = new IntentFilter();
		// Catches both connection changes, which affect the SSID and IP, and on/off changes, which
		// affect the state.
		result.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		result.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		return result;
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		// Label choices are state, SSID or IP; state adds nothing beyond the base display.
		parameters.addParameter(new ListParameter("label", R.string.param_label, Parameter.TYPE_MANDATORY, new ListItem(
				WifiToggleType.LABEL_STATE, context.getString(R.string.wifi_label_state)), new ListItem(WifiToggleType.LABEL_SSID,
				context.getString(R.string.wifi_label_ssid)), new ListItem(WifiToggleType.LABEL_IP, context.getString(R.string.wifi_label_ip))));
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getWifiSelectorToggle(context);
	}

	@Override
	public WifiToggleType.WifiToggleSlotValue getValue(Context context, WidgetId widgetId, SlotData slotData, Object slotCache) {
		// Shares the Wi-Fi toggle's data gathering so both types read the same SSID, IP and state.
		return WifiToggleType.INSTANCE.getValue(context, widgetId, slotData, slotCache);
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object slotCache, WidgetId widgetId, int action) {
		// slotCache is the WifiToggleSlotValue from the four-argument getValue.
		WifiToggleType.WifiToggleSlotValue wifiData = (WifiToggleType.WifiToggleSlotValue) slotCache;
		ParameterValues valueData = slotData.getParameterValues();

		SlotValue result = super.getValue(context, widgetSettings, slotData, wifiData.stateData, widgetId, action);

		// Unset defaults to showing the SSID.
		String labelType = valueData.getStringParameter("label", WifiToggleType.LABEL_SSID);
		// If the SSID or IP is null, the base label from the toggle state is kept.
		if (labelType.equals(WifiToggleType.LABEL_SSID) && wifiData.ssid != null) {
			result.label = wifiData.ssid;
			// Appending the label to content makes the content change when the network changes,
			// even if the state does not.
			result.content = result.content + "|" + result.label;
		} else if (labelType.equals(WifiToggleType.LABEL_IP) && wifiData.ip != null) {
			// Keep the last two octets of the IP address
			int dot = wifiData.ip.lastIndexOf('.', wifiData.ip.lastIndexOf('.', wifiData.ip.length() - 1) - 1);
			result.label = wifiData.ip.substring(dot + 1);
			result.content = result.content + "|" + result.label;
		}

		return result;
	}

}
