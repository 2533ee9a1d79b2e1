/*
 * Shows the Wi-Fi signal strength in a widget slot, either as a percentage or in dBm, and shows
 * the off text when Wi-Fi is not on. The first getValue reads the toggle state and the current
 * readings into a WifiSignalStrengthSlotValue. The second getValue turns that value into display
 * text and a click intent, using the slot's "label" and on-click parameters. The intent filter
 * lists signal-change and Wi-Fi state broadcasts.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.WifiApi;
import com.norbetra.android.elixir.version.data.WifiData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.action.UpdateWidgetAction;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public class WifiSignalStrengthType extends SlotType<WifiSignalStrengthType.WifiSignalStrengthSlotValue> {

	public static String ID = "WIFI_SIGNAL_STRENGTH";

	/**
	 * Shared instance; the private constructor keeps other code from creating more.
	 */
	public static WifiSignalStrengthType INSTANCE = new WifiSignalStrengthType();

	/**
	 * Stored value of the "label" list parameter; rendering compares the saved choice against this
	 * and LABEL_DBM.
	 */
	protected static String LABEL_PERCENT = "percent";

	protected static String LABEL_DBM = "dbm";

	private WifiSignalStrengthType() {
		super(ID, R.string.slottype_wifi_signal_strength, new IconData("wifi",
				R.drawable.wifi));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters,
			SlotData slotData) {
		// The label is optional, so a slot with nothing saved falls back to LABEL_PERCENT when
		// rendering.
		parameters.addParameter(new ListParameter("label", R.string.param_label,
				Parameter.TYPE_OPTIONAL, new ListItem(LABEL_PERCENT, context
						.getString(R.string.signal_strength_label_percent)),
				new ListItem(LABEL_DBM, context
						.getString(R.string.signal_strength_label_dbm))));
		addOnClickParameter(parameters);
	}

	@Override
	public IntentFilter getEventIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		// RSSI changes cover signal movement while connected, and state changes cover Wi-Fi being
		// switched on or off.
		intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		return intentFilter;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public WifiSignalStrengthSlotValue getValue(Context context,
			WidgetId widgetId, SlotData slotData, Object updateInfo) {
		WifiApi wifiApi = ApiHandler.getWifi(context);
		// Only STATE_ON counts as on. Every other state shows the off text.
		boolean isOn = Toggles.getWifiToggle(context).getState() == OnOffToggle.STATE_ON;
		// These zeros stay when Wi-Fi is off or when getWifiData returns null; an on state with no
		// data therefore renders "0%" or "0dBm".
		int rssi = 0;
		int rssiPercent = 0;
		if (isOn) {
			WifiData wifiData = wifiApi.getWifiData();
			if (wifiData != null) {
				rssi = wifiData.getRssi();
				rssiPercent = wifiData.getRssiPercent();
			}
		}
		return new WifiSignalStrengthSlotValue(isOn, rssi, rssiPercent);
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings,
			SlotData slotData, Object value, WidgetId widgetId, int slotIndex) {
		WifiSignalStrengthSlotValue signalStrengthValue = (WifiSignalStrengthSlotValue) value;

		ParameterValues parameterValues = slotData.getParameterValues();

		// Starts from the off text and is replaced only when the sampled value was on.
		String content = StringUtil.getOnOffText(context, false).toString();
		if (signalStrengthValue.isOn) {
			// Any stored value other than "dbm" gives the percent form, e.g. rssiPercent 72 gives
			// "72%", while "dbm" with rssi -61 gives "-61dBm".
			String label = parameterValues.getStringParameter("label",
					LABEL_PERCENT);
			if (label.equals(LABEL_DBM))
				content = new StringBuilder(String.valueOf(signalStrengthValue.rssi)).append(
						"dBm").toString();
			else
				content = new StringBuilder(String.valueOf(signalStrengthValue.rssiPercent))
						.append("%").toString();
		}

		Actions actions = ApiHandler.getActions(context);
		// Candidates passed to Utils.coalesce in this order: the configured on-click action, an
		// activity start for the Wi-Fi settings from Actions, then a plain widget update.
		WidgetAction widgetClickAction = Utils.coalesce(
				getOnClickParameter(parameterValues),
				StartActivityWidgetAction
						.createFrom(actions.getWifiSettings()),
				new UpdateWidgetAction());
		PendingIntent pendingIntent = widgetClickAction.generatePendingIntent(
				context, widgetId, slotIndex);

		// The formatted text is passed both as the content and as the fourth argument.
		return new SlotValue(content, icon, pendingIntent, content,
				getLabelColorParameter(parameterValues));
	}

	/**
	 * Holds one reading between the sampling getValue and the rendering getValue; rssi and
	 * rssiPercent are zero whenever isOn is false.
	 */
	protected static class WifiSignalStrengthSlotValue {

		protected boolean isOn;

		protected int rssi;

		protected int rssiPercent;

		public WifiSignalStrengthSlotValue(boolean isOn, int rssi,
				int rssiPercent) {
			super();
			this.isOn = isOn;
			this.rssi = rssi;
			this.rssiPercent = rssiPercent;
		}

	}

}
