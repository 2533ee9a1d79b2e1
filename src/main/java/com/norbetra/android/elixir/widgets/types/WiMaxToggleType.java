/*
 * Makes the WiMax toggle a widget slot. Unlike the neighbouring toggle types, it declares no
 * intent filter. It builds its RefreshData from a refresh rate parameter that the superclass reads
 * from the slot.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

public class WiMaxToggleType extends AbstractToggleType<StateData> {

	private WiMaxToggleType() {
		super(ID, R.string.toggle_wimax, new IconData("wimax_on", R.drawable.wimax_on));
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getWiMaxToggle(context);
	}

	public static String ID = "WIMAX_TOGGLE";

	public static WiMaxToggleType INSTANCE = new WiMaxToggleType();

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		// The result depends on the slot's stored setting as read by getRefreshRateParam, unlike
		// the fixed RefreshData(true) used by the event-driven types.
		return new RefreshData(super.getRefreshRateParam(slotData, 10));
	}

	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object data) {
		// Each call asks Toggles afresh, so the state is read at the time of the refresh.
		return this.getToggle(context, widgetId, slotData).getStateData();
	}

}
