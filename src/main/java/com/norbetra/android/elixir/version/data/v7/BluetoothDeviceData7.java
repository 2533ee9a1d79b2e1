/*
 * Wraps one remote BluetoothDevice and lists its address and bond state, followed by the rows of
 * its BluetoothClassData7 when the device reports a class. Each getPropertyItems call builds a
 * fresh class wrapper through the overridable createClassData.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter;
import com.norbetra.android.elixir.version.data.BluetoothClassData;
import com.norbetra.android.elixir.version.data.BluetoothDeviceData;

import java.util.LinkedList;
import java.util.List;

public class BluetoothDeviceData7 implements BluetoothDeviceData {

	protected Context context;
	
	protected BluetoothDevice device;

	public BluetoothDeviceData7(Context context, BluetoothDevice device) {
		super();
		this.context = context;
		this.device = device;
	}
	
	@Override
	public String getName() {
		return device.getName();
	}

	protected CharSequence getBondState() {
		int bondState = device.getBondState();
		switch (bondState) {
		case BluetoothDevice.BOND_BONDED:
			return context.getText(R.string.bluetooth_state_bonded);
		case BluetoothDevice.BOND_BONDING:
			return context.getText(R.string.bluetooth_state_bonding);
		case BluetoothDevice.BOND_NONE:
			return context.getText(R.string.bluetooth_state_none);
		default:
			// An unknown bond state falls back to its decimal digits.
			return Integer.toString(bondState);
		}
	}

	protected BluetoothClassData getClassData() {
		BluetoothClass bluetoothClass = device.getBluetoothClass();
		// A device that reports no class yields null, which getPropertyItems treats as having no
		// class rows rather than as an error.
		return bluetoothClass==null ? null : createClassData(bluetoothClass);
	}


	protected BluetoothClassData createClassData(BluetoothClass bluetoothClass) {
		return new BluetoothClassData7(context, bluetoothClass);
	}
	
	@Override
	public List<PropertyAdapter.PropertyItem> getPropertyItems() {
		List<PropertyAdapter.PropertyItem> items = new LinkedList<PropertyAdapter.PropertyItem>();
		new PropertyAdapter.PropertyItem(context, R.string.bluetooth_address).value(device.getAddress()).add(items);
		new PropertyAdapter.PropertyItem(context, R.string.bluetooth_bondstate).value(getBondState()).add(items);
		BluetoothClassData classData = getClassData();
		// Class rows go after the address and bond state; without a class, the list holds just
		// those two rows.
		if (classData!=null) items.addAll(classData.getPropertyItems());
		return items;
	}
}
