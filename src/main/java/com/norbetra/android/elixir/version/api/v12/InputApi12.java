/*
 * Extends the version 11 input device access so that each input device is described by an
 * InputDeviceData12 object.
 */
package com.norbetra.android.elixir.version.api.v12;

import android.content.Context;
import android.view.InputDevice;

import com.norbetra.android.elixir.version.api.v11.InputApi11;
import com.norbetra.android.elixir.version.data.InputDeviceData;
import com.norbetra.android.elixir.version.data.v12.InputDeviceData12;

public class InputApi12 extends InputApi11 {
	
	public InputApi12(Context context) {
		super(context);
	}
	
	/**
	 * Overrides the parent's factory hook; the device is passed through unchanged together with
	 * the inherited context.
	 */
	@Override
	protected InputDeviceData createData(InputDevice inputDevice) {
		return new InputDeviceData12(context, inputDevice);
	}

}
