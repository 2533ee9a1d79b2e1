/*
 * Turns the USB tethering toggle into a widget slot. getToggle fetches the toggle from Toggles,
 * getValue reads its current state, and refreshes are triggered by the single broadcast action
 * that UsbTetheringToggle7 names.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.UsbTetheringToggle7;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

public class UsbTetheringToggleType extends AbstractToggleType<StateData> {
	
	private UsbTetheringToggleType() {
		super(ID, R.string.toggle_usb_tethering, new IconData("tethering_on", R.drawable.tethering_on));
	}
	
	/**
	 * The constructor reads ID, so ID must keep its place above INSTANCE in the static
	 * initialization order.
	 */
	public static String ID = "USB_TETHERING_TOGGLE";
	
	public static UsbTetheringToggleType INSTANCE = new UsbTetheringToggleType();

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getUsbTetheringToggle(context);
	}
	
	public IntentFilter getEventIntentFilter() {
		// Reusing UsbTetheringToggle7's constant keeps this action string defined in one place.
		return new IntentFilter(UsbTetheringToggle7.SYSTEM_ACTION);
	}
	
	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object data) {
		// The toggle is fetched anew on every call, so the state reflects the moment of the
		// refresh.
		return this.getToggle(context, widgetId, slotData).getStateData();
	}
	
}
