/*
 * A three-way Bluetooth toggle that cycles off, on, and on-and-discoverable. getState combines the
 * adapter state and scan mode into the five local constants. getNextState picks the next step of
 * the cycle, and setState enables, disables, or opens Bluetooth3StateMenuActivity for the
 * discoverable step. A null adapter makes the state unknown and blocks changes.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.norbetra.android.elixir.ElixirApplication;
import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.menu.Bluetooth3StateMenuActivity;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.util.Utils;

public class Bluetooth3StateToggle7 extends Toggle {

	public static String ID = "BLUETOOTH_3STATE";

	public static final int STATE_OFF = 0;
	
	public static final int STATE_ON = 1;

	/**
	 * The two transitional states are reported by getState, but setState and getNextState never
	 * target them.
	 */
	public static final int STATE_TURNING_ON = 2;

	public static final int STATE_TURNING_OFF = 3;

	public static final int STATE_ON_DISCOVERABLE = 4;

	/**
	 * Captured when the object is constructed; it is null when the application holds no adapter.
	 */
	protected BluetoothAdapter adapter = ElixirApplication.bluetoothAdapter;

	public Bluetooth3StateToggle7() {
		super(ID, R.drawable.bluetooth_on, R.string.toggle_bluetooth_3state);
	}

	@Override
	public boolean hideFromActions() {
		return true;
	}
	
	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		UIUtil.displayAvailabilityInfo(context, R.string.msg_no_bluetooth_adapter);
	}

	protected Integer getScanMode() {
		// Stays null when the adapter is null or getScanMode throws; any throwable is logged.
		Integer scanMode = null;
		try {
			if (adapter != null)
				scanMode = adapter.getScanMode();
		} catch (Throwable t) {
			Utils.log(t);
		}
		return scanMode;
	}

	@Override
	public int getState() {
		Integer scanMode = getScanMode();
		// Scan mode is read first; if it is unreadable the result is unknown, even when the
		// adapter state itself could be read.
		if ((adapter == null) || (scanMode == null))
			return STATE_UNKNOWN; 
		int state = adapter.getState();
		switch (state) {
			case BluetoothAdapter.STATE_OFF:
				return STATE_OFF;
			case BluetoothAdapter.STATE_TURNING_ON:
				return STATE_TURNING_ON;
			case BluetoothAdapter.STATE_ON:
				// Example: STATE_ON with SCAN_MODE_CONNECTABLE_DISCOVERABLE gives
				// STATE_ON_DISCOVERABLE (4), while any other scan mode gives STATE_ON (1).
				return scanMode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE ?
						STATE_ON_DISCOVERABLE : STATE_ON;
			case BluetoothAdapter.STATE_TURNING_OFF:
				return STATE_TURNING_OFF;
			default:
				return STATE_UNKNOWN;
		}
	}

	@Override
	public StateData getStateData(int state) {
		// These defaults apply to STATE_UNKNOWN and any unlisted value: the off icon with
		// "unknown" text.
		IconData image = new IconData("bluetooth_off", R.drawable.bluetooth_off);
		CharSequence text = context.getText(R.string.unknown);
		switch (state) {
			case STATE_ON:
				image = new IconData("bluetooth_on", R.drawable.bluetooth_on);
				text = context.getText(R.string.boolean_on);
				break;
			case STATE_OFF:
				image = new IconData("bluetooth_off", R.drawable.bluetooth_off);
				text = context.getText(R.string.boolean_off);
				break;
			case STATE_TURNING_OFF:
				image = new IconData("bluetooth_go_off", R.drawable.bluetooth_go_off);
				// Transitional states carry the label of the state being left, so turning off
				// shows "on" and turning on shows "off", each with its own go_off or go_on icon.
				text = context.getText(R.string.boolean_on);
				break;
			case STATE_TURNING_ON:
				image = new IconData("bluetooth_go_on", R.drawable.bluetooth_go_on);
				text = context.getText(R.string.boolean_off);
				break;
			case STATE_ON_DISCOVERABLE:
				image = new IconData("bluetooth_discoverable", R.drawable.bluetooth_discoverable);
				text = context.getText(R.string.boolean_on);
				break;
		}
		return new StateData(state, image, text);
	}

	@Override
	public boolean canChangeState() {
		return adapter != null;
	}

	@Override
	public int getNextState() {
		int state = getState();
		// Example: ON_DISCOVERABLE or TURNING_OFF leads to OFF, while TURNING_ON jumps forward to
		// ON.
		if ((state == STATE_OFF) || (state == STATE_TURNING_ON) || (state == STATE_UNKNOWN)) 
			return STATE_ON;
		else if (state == STATE_ON) 
			return STATE_ON_DISCOVERABLE;
		else 
			return STATE_OFF;
	}

	@Override
	public int getStateCounts() {
		// Counts only the three cycle steps: off, on, and discoverable.
		return 3;
	}

	@Override
	public String setState(Integer newState, ParameterValues parameterValues) throws Exception {
		// The base class resolves the requested state from the parameters; a null result or a
		// missing adapter does nothing and returns null.
		newState = getStateValue(newState, parameterValues, null);
		if ((newState == null) || (adapter == null))
			return null;
		// Any value other than ON and ON_DISCOVERABLE, transitional values included, disables the
		// adapter.
		if (newState == STATE_ON)
			adapter.enable();
		else if (newState == STATE_ON_DISCOVERABLE) {
			Intent intent = new Intent(context, Bluetooth3StateMenuActivity.class);
			// Android requires this flag when the starting context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else
			adapter.disable();
		return null;
	}

	@Override
	public CharSequence getStateChangeMessage(int newState) {
		// Discoverable and transitional targets get no message.
		if (newState == STATE_ON)
			return context.getText(R.string.toggle_turning_on);
		else if (newState == STATE_OFF)
			return context.getText(R.string.toggle_turning_off);
		else
			return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getBluetoothSettings());
	}

}
