/*
 * Presents the local Bluetooth adapter as display rows and wraps each bonded device so it can be
 * displayed on its own. isAvailable only tests whether an adapter was supplied. Callers need it to
 * be true before calling getScanModeText or getPropertyItems, which use the adapter without
 * guards. getName and getBondedDevices catch failures and return an empty name or list instead.
 * The three profile-state hooks feed the last three rows and return null here, so those rows carry
 * a null value unless a subclass overrides the hooks.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.BluetoothData;
import com.norbetra.android.elixir.version.data.BluetoothDeviceData;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class BluetoothData7 implements BluetoothData {

	protected Context context;
	protected BluetoothAdapter adapter;

	public BluetoothData7(Context context, BluetoothAdapter adapter) {
		super();
		this.context = context;
		this.adapter = adapter;
	}
	
	@Override
	public boolean isAvailable() {
		return adapter!=null;
	}

	@Override
	public BluetoothAdapter getAdapter() {
		return adapter;
	}

	@Override
	public CharSequence getName() {
		// Starts as the empty string, so a failed lookup, which is logged through Utils.log, still
		// yields a non-null value.
		String name = "";
		try {
			name = adapter.getName();
		}
		catch (Throwable e) {
			Utils.log(e);
		}
		return name;
	}

	@Override
	public CharSequence getScanModeText() {
		// An unknown scan mode falls back to its decimal digits, as the class mappings do.
		int scanMode = adapter.getScanMode();
		switch (scanMode) {
		case BluetoothAdapter.SCAN_MODE_CONNECTABLE:
			return context.getText(R.string.bluetooth_scanmode_connectable);
		case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:
			return context.getText(R.string.bluetooth_scanmode_connectable_discoverable);
		case BluetoothAdapter.SCAN_MODE_NONE:
			return context.getText(R.string.bluetooth_scanmode_none);
		default:
			return Integer.toString(scanMode);
		}
	}

	@Override
	public List<BluetoothDeviceData> getBondedDevices() {
		List<BluetoothDeviceData> result = new LinkedList<BluetoothDeviceData>();
		try {
			// Any exception in the call or the loop ends it silently. Devices already wrapped stay
			// in the result, so the list may be partial or empty but is never null.
			Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
			for (BluetoothDevice info : bondedDevices)
				result.add(createDeviceData(info));
		} catch (Exception e) {}
		return result;
	}

	/**
	 * A protected factory, so a subclass can supply its own device wrapper while getBondedDevices
	 * stays unchanged.
	 */
	protected BluetoothDeviceData createDeviceData(BluetoothDevice info) {
		return new BluetoothDeviceData7(context, info);
	}

	/**
	 * Profile connection states are not available at this level, so these hooks return null.
	 */
	protected String getA2DPProfileState() {
		return null;
	}

	protected String getHeadsetProfileState() {
		return null;
	}

	protected String getHealthProfileState() {
		return null;
	}
	
	@Override
	public List<PropertyAdapter.PropertyItem> getPropertyItems() {
		List<PropertyAdapter.PropertyItem> items = new LinkedList<PropertyAdapter.PropertyItem>();
		new PropertyAdapter.PropertyItem(context, R.string.bluetooth_name).value(getName()).help(R.string.bluetooth_name_help).add(items);
		new PropertyAdapter.PropertyItem(context, R.string.bluetooth_address).value(adapter.getAddress()).help(R.string.bluetooth_address_help).add(items);
		new PropertyAdapter.PropertyItem(context, R.string.bluetooth_scanmode).value(getScanModeText()).help(R.string.bluetooth_scanmode_help).add(items);
		new PropertyAdapter.PropertyItem(context, R.string.bluetooth_discovering).value(StringUtil.getYesNoText(context, adapter.isDiscovering())).
			help(R.string.bluetooth_discovering_help).add(items);
		// The three profile rows are always added, whatever the hooks return.
		new PropertyAdapter.PropertyItem(context, R.string.bluetooth_a2dp_profile_state).value(getA2DPProfileState()).help(R.string.bluetooth_a2dp_profile_state_help).add(items);
		new PropertyAdapter.PropertyItem(context, R.string.bluetooth_headset_profile_state).value(getHeadsetProfileState()).help(R.string.bluetooth_headset_profile_state_help).add(items);
		new PropertyAdapter.PropertyItem(context, R.string.bluetooth_health_profile_state).value(getHealthProfileState()).help(R.string.bluetooth_health_profile_state_help).add(items);
		return items;
	}
	
}
