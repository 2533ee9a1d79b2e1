/*
 * Exposes the WifiAp toggle as a widget slot. Toggles supplies the toggle, getValue returns its
 * current state, and the WIFI_AP_STATE_CHANGED broadcast triggers redraws.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

public class WifiApToggleType extends AbstractToggleType<StateData> {

	private WifiApToggleType() {
		super(ID, R.string.toggle_wifi_ap, new IconData("wifi_ap_on", R.drawable.wifi_ap_on));
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getWifiApToggle(context);
	}

	/**
	 * ID must remain above INSTANCE, since static fields initialize in order and the constructor
	 * passes ID to the superclass.
	 */
	public static String ID = "WIFI_AP_TOGGLE";

	public static WifiApToggleType INSTANCE = new WifiApToggleType();

	@Override
	public IntentFilter getEventIntentFilter() {
		// The action is given as a literal string rather than taken from the Intent class.
		return new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED");
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object data) {
		// The toggle is fetched anew on each call, so no state is held here.
		return this.getToggle(context, widgetId, slotData).getStateData();
	}

}
