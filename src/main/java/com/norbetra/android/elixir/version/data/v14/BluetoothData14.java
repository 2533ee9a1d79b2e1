/*
 * Reports the per-profile Bluetooth connection state through the profile API. The A2DP, headset
 * and health getters each ask the adapter for their profile's state, then map that state constant
 * to a localized word through getProfileState.
 */
package com.norbetra.android.elixir.version.data.v14;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.data.v7.BluetoothData7;

public class BluetoothData14 extends BluetoothData7 {

	public BluetoothData14(Context context, BluetoothAdapter adapter) {
		super(context, adapter);
	}

	/**
	 * The four known states map to string resources. Any other code is shown as its number, so a
	 * state of 5 appears as "5".
	 */
	protected String getProfileState(int state) {
		switch (state) {
		case BluetoothProfile.STATE_CONNECTED:
			return context.getString(R.string.state_connected);
		case BluetoothProfile.STATE_CONNECTING:
			return context.getString(R.string.state_connecting);
		case BluetoothProfile.STATE_DISCONNECTED:
			return context.getString(R.string.state_disconnected);
		case BluetoothProfile.STATE_DISCONNECTING:
			return context.getString(R.string.state_disconnecting);
		default:
			return Integer.toString(state);
		}
	}

	@Override
	protected String getA2DPProfileState() {
		return getProfileState(adapter.getProfileConnectionState(BluetoothProfile.A2DP));
	}

	@Override
	protected String getHeadsetProfileState() {
		return getProfileState(adapter.getProfileConnectionState(BluetoothProfile.HEADSET));
	}

	@Override
	protected String getHealthProfileState() {
		return getProfileState(adapter.getProfileConnectionState(BluetoothProfile.HEALTH));
	}

}
