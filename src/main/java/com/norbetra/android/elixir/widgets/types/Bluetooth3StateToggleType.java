/*
 * Widget toggle slot backed by the three-state Bluetooth toggle that Toggles supplies. The slot's
 * value is that toggle's current StateData, fetched fresh on every call. Adapter on/off, scan-mode
 * and connection-state broadcasts trigger refreshes.
 */
package com.norbetra.android.elixir.widgets.types;

import android.bluetooth.BluetoothAdapter;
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
import com.norbetra.android.elixir.widgets.params.Parameters;

public class Bluetooth3StateToggleType extends AbstractToggleType<StateData>
{

	public static String ID = "BLUETOOTH_3STATE_TOGGLE";

	public static Bluetooth3StateToggleType INSTANCE = new Bluetooth3StateToggleType();

	private Bluetooth3StateToggleType()
	{
		super(ID, R.string.toggle_bluetooth_3state, new IconData("bluetooth_discoverable", R.drawable.bluetooth_discoverable));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData instance)
	{
		// Declares the open-dialog option with false as its default, and no other parameters.
		addOpenDialogParameter(parameters, instance, false);
	}

	@Override
	public IntentFilter getEventIntentFilter()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// Scan-mode changes, such as discoverability starting or ending, change what this toggle
		// shows, so they must also cause a refresh.
		intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		// Connection-state changes are included so that connecting or disconnecting a device also
		// refreshes the slot.
		intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		return intentFilter;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData instance)
	{
		return new RefreshData(true);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData instance)
	{
		return Toggles.getBluetooth3StateToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData instance, Object listenerInfo)
	{
		// Looks up the toggle through getToggle on each call, so the returned state reflects the
		// adapter at that moment.
		return getToggle(context, widgetId, instance).getStateData();
	}

}
