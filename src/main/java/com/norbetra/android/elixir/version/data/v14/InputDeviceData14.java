/*
 * Adds the stylus source to the input-source text built by the API 12 description.
 */
package com.norbetra.android.elixir.version.data.v14;

import android.content.Context;
import android.view.InputDevice;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.data.v12.InputDeviceData12;

public class InputDeviceData14 extends InputDeviceData12 {

	public InputDeviceData14(Context context, InputDevice device) {
		super(context, device);
	}

	@Override
	public CharSequence getSources() {
		int src = device.getSources();
		StringBuilder result = new StringBuilder(super.getSources());
		// SOURCE_STYLUS spans more than one bit, so the mask test requires all of its bits rather
		// than any one of them.
		if ((src & InputDevice.SOURCE_STYLUS) == InputDevice.SOURCE_STYLUS) {
			append(result, R.string.input_source_class_stylus);
		}
		return result.toString();
	}

}
