/*
 * Widget toggle slot for plain Bluetooth on/off, using the toggle supplied by Toggles. Its value
 * is the toggle's current StateData, and it refreshes when Bluetooth's on/off state changes.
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

public class BluetoothToggleType extends AbstractToggleType<StateData>
{

	public static String ID = "BLUETOOTH_TOGGLE";

	public static BluetoothToggleType INSTANCE = new BluetoothToggleType();

	private BluetoothToggleType()
	{
		super(ID, R.string.toggle_bluetooth, new IconData("bluetooth_on", R.drawable.bluetooth_on));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData instance)
	{
		// The open-dialog option, with false as its default, is the only parameter.
		addOpenDialogParameter(parameters, instance, false);
	}

	@Override
	public IntentFilter getEventIntentFilter()
	{
		IntentFilter intentFilter = new IntentFilter();
		// Only on/off changes are watched, unlike the three-state type, which also listens for
		// scan-mode and connection changes.
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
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
		return Toggles.getBluetoothToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData instance, Object listenerInfo)
	{
		// Fetches the toggle again on each call and returns its current state.
		return getToggle(context, widgetId, instance).getStateData();
	}

}
