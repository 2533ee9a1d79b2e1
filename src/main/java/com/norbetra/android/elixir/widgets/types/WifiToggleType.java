/*
 * Puts a Wi-Fi on/off toggle in a widget slot and can add the network name or the end of the IP
 * address to it. The sampling getValue takes the toggle's StateData and, while Wi-Fi is on or
 * turning off, the SSID and IP string. The rendering getValue lets AbstractToggleType build the
 * normal toggle slot from that StateData, then replaces the label and appends "|label" to the
 * content when the chosen detail is present. Network-state and Wi-Fi-state broadcasts are listed
 * as events, so connection changes can refresh the name and address.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.WifiApi;
import com.norbetra.android.elixir.version.data.WifiData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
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

public class WifiToggleType extends AbstractToggleType<WifiToggleType.WifiToggleSlotValue> {

	public static String ID = "WIFI_TOGGLE";

	public static WifiToggleType INSTANCE = new WifiToggleType();

	/**
	 * Stored values of the mandatory "label" list parameter; LABEL_STATE matches neither rendering
	 * branch, so it keeps the base toggle label.
	 */
	protected static String LABEL_STATE = "state";

	protected static String LABEL_SSID = "ssid";

	protected static String LABEL_IP = "ip";

	private WifiToggleType() {
		super(ID, R.string.toggle_wifi, new IconData("wifi_on", R.drawable.wifi_on));
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		// Same toggle that getValue reads the StateData from, so the displayed state and the
		// detail text come from one source.
		return Toggles.getWifiToggle(context);
	}

	@Override
	public IntentFilter getEventIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		return intentFilter;
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		// Only the label list is added here; no on-click parameter is registered for this slot
		// type.
		parameters.addParameter(new ListParameter("label", R.string.param_label,
				Parameter.TYPE_MANDATORY, new ListItem(LABEL_STATE, context
						.getString(R.string.wifi_label_state)), new ListItem(LABEL_SSID, context
						.getString(R.string.wifi_label_ssid)), new ListItem(LABEL_IP, context
						.getString(R.string.wifi_label_ip))));
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public WifiToggleSlotValue getValue(Context context, WidgetId widgetId, SlotData slotData,
			Object updateInfo) {
		WifiApi wifiApi = ApiHandler.getWifi(context);
		WifiData wifiData = wifiApi.getWifiData();

		StateData stateData = Toggles.getWifiToggle(context).getStateData();
		
		String ssid = null, ip = null;
		// The toggle's state code, compared against the OnOffToggle constants below.
		int state = stateData.value;
		 
		// SSID and IP are read only while on or turning off. Otherwise they stay null, and the base
		// toggle label is kept when rendering.
		if (wifiData != null && (state == OnOffToggle.STATE_ON || state == OnOffToggle.STATE_TURNING_OFF)) {
			ssid = wifiData.getSSID();
			ip = wifiData.getIpAddressString();
		}
		return new WifiToggleSlotValue(stateData, ssid, ip);
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData,
			Object value, WidgetId widgetId, int slotIndex) {
		WifiToggleSlotValue wifiToggleValue = (WifiToggleSlotValue) value;
		ParameterValues parameterValues = slotData.getParameterValues();
		// The base class receives only the StateData, so icon, state text and click behaviour come
		// from AbstractToggleType.
		SlotValue slotValue = super.getValue(context, widgetSettings, slotData,
				wifiToggleValue.stateData, widgetId, slotIndex);

		// Falls back to the SSID form when no label was saved.
		String label = parameterValues.getStringParameter("label", LABEL_SSID);
		if (label.equals(LABEL_SSID) && wifiToggleValue.ssid != null) {
			slotValue.label = wifiToggleValue.ssid;
			// E.g. base content "X" and SSID "Home" become content "X|Home" with label "Home".
			slotValue.content = new StringBuilder(String.valueOf(slotValue.content)).append("|").append(
					slotValue.label).toString();
		} else if (label.equals(LABEL_IP) && wifiToggleValue.ip != null) {
			// Keep only the last two octets of the address
			int lastIndex = wifiToggleValue.ip.lastIndexOf('.', wifiToggleValue.ip
					.lastIndexOf('.', wifiToggleValue.ip.length() - 1) - 1);
			slotValue.label = wifiToggleValue.ip.substring(lastIndex + 1);
			slotValue.content = new StringBuilder(String.valueOf(slotValue.content)).append("|").append(
					slotValue.label).toString();
		}

		return slotValue;
	}

	/**
	 * Carries the StateData plus SSID and IP between the two getValue phases; the strings are null
	 * unless the state was on or turning off and Wi-Fi data was available.
	 */
	protected static class WifiToggleSlotValue {

		protected StateData stateData;

		protected String ssid;

		protected String ip;

		protected WifiToggleSlotValue(StateData stateData, String ssid, String ip) {
			super();
			this.stateData = stateData;
			this.ssid = ssid;
			this.ip = ip;
		}

	}

}
