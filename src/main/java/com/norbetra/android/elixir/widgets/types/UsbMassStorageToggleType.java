/*
 * Exposes the USB mass storage toggle as a widget slot. The state shown is read fresh from the
 * toggle on each getValue call, and storage mount and USB connection broadcasts prompt the redraw.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

public class UsbMassStorageToggleType extends AbstractToggleType<StateData> {

	private UsbMassStorageToggleType() {
		super(ID, R.string.toggle_usb_mass_storage, new IconData("ums_on", R.drawable.ums_on));
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getUsbMassStorageToggle(context);
	}

	public static String ID = "USB_MASS_STORAGE_TOGGLE";

	public static UsbMassStorageToggleType INSTANCE = new UsbMassStorageToggleType();
	
	public IntentFilter getEventIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		// The mount actions report the storage volume changing, and the UMS actions report the USB
		// share starting and stopping.
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_UMS_CONNECTED);
		intentFilter.addAction(Intent.ACTION_UMS_DISCONNECTED);
		// Media mount broadcasts carry a file: URI, while the mass storage ones carry no data. A
		// filter with schemes matches an intent without data only through the empty scheme.
		intentFilter.addDataScheme("file");
		intentFilter.addDataScheme("");
		// Because the filter lists schemes, intents whose data uses any other scheme do not match.
		return intentFilter;
	}
	
	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}
	
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object data) {
		// Asks Toggles for the current toggle and returns its state data; this class holds no
		// state of its own.
		return this.getToggle(context, widgetId, slotData).getStateData();
	}
	
}
