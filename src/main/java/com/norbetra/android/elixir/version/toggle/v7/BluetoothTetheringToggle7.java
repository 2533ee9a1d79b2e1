/*
 * A placeholder on/off toggle for Bluetooth tethering. It always reports state 0 and can't change
 * state, and setState and getSettings return null. Using it only shows a dialog saying Android 3.0
 * is needed. The application-wide Bluetooth adapter is stored at construction.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.bluetooth.BluetoothAdapter;

import com.norbetra.android.elixir.ElixirApplication;
import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.ui.CommonUIUtils;

public class BluetoothTetheringToggle7 extends OnOffToggle
{
    public static String ID = "BLUETOOTH_TETHERING";

	/**
	 * Set once from ElixirApplication.bluetoothAdapter in the constructor; it is protected so
	 * subclasses can reach it.
	 */
	protected BluetoothAdapter adapter;

	public BluetoothTetheringToggle7()
	{
		super(ID, R.drawable.bluetooth_tethering_on, R.string.toggle_bluetooth_tethering);
		this.adapter = ElixirApplication.bluetoothAdapter;
	}

	@Override
	public void displayAvailabilityInfo(boolean boot)
	{
		CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_android_3_0_needed, null, null);
	}

	@Override
	public int getState()
	{
		// A fixed 0, since nothing is read from the device here.
		return 0;
	}

	@Override
	public StateData getStateData(int state)
	{
		// Gives the inherited generateStateData both the on and off icons, each by name and
		// drawable, together with the state.
		return generateStateData(state, new IconData("bluetooth_tethering_on", R.drawable.bluetooth_tethering_on), new IconData("bluetooth_tethering_off",
				R.drawable.bluetooth_tethering_off));
	}

	@Override
	public boolean canChangeState()
	{
		return false;
	}

	@Override
	public String setState(boolean enabled)
	{
		return null;
	}

	@Override
	public StartActivityWidgetAction getSettings()
	{
		return null;
	}
}
