/*
 * Shows the name (SSID) of the connected Wi-Fi network in a widget slot, refreshed on Wi-Fi
 * broadcasts. The four-argument getValue reads Wi-Fi data through ApiHandler and gives the SSID or
 * "-". That string comes back as slotCache in the six-argument getValue, which builds the slot
 * with it and a click action chosen by fallback. It follows the same structure as
 * WifiLinkSpeedType but has no periodic rate parameter.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.WifiData;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.action.UpdateWidgetAction;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public class WifiNameType extends SlotType<String> {

	public static String ID = "WIFI_NAME";

	public static WifiNameType INSTANCE = new WifiNameType();

	private WifiNameType() {
		super(ID, R.string.slottype_wifi_name, new IconData("wifi", R.drawable.wifi));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		addOnClickParameter(parameters);
	}

	@Override
	public IntentFilter getEventIntentFilter() {
		IntentFilter result = new IntentFilter();
		// SSID changes come with connection changes; turning Wi-Fi off must also clear the name.
		result.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		result.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		return result;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		// Unlike WifiLinkSpeedType, no period is passed, because the name only changes on these
		// events.
		return new RefreshData(true);
	}

	@Override
	public String getValue(Context context, WidgetId widgetId, SlotData slotData, Object slotCache) {
		WifiData wifiData = ApiHandler.getWifi(context).getWifiData();
		// Returns "-" when there is no data or the SSID is empty, so the slot never shows a blank
		// name.
		return (wifiData == null || !Utils.notEmpty(wifiData.getSSID())) ? "-" : wifiData.getSSID();
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object slotCache, WidgetId widgetId, int action) {
		String ssid = (String) slotCache;
		ParameterValues parameterValues = slotData.getParameterValues();
		Actions me = ApiHandler.getActions(context);
		// Fallback order: the user's on-click action, the Wi-Fi settings activity, then a widget
		// update.
		WidgetAction onClickAction = Utils.coalesce(getOnClickParameter(parameterValues), StartActivityWidgetAction.createFrom(me.getWifiSettings()),
				new UpdateWidgetAction());
		PendingIntent pendingIntent = onClickAction.generatePendingIntent(context, widgetId, action);
		// The SSID is used for both label and content.
		return new SlotValue(ssid, icon, pendingIntent, ssid, getLabelColorParameter(parameterValues));
	}

}
