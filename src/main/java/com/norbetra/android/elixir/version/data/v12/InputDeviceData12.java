/*
 * Adds joystick and gamepad sources to the input device data. Motion range entries are built from
 * the device's own list of ranges, and createData wraps each one as MotionRangeData12.
 */
package com.norbetra.android.elixir.version.data.v12;

import android.content.Context;
import android.view.InputDevice;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.data.MotionRangeData;
import com.norbetra.android.elixir.version.data.v9.InputDeviceData9;

import java.util.LinkedList;
import java.util.List;

public class InputDeviceData12 extends InputDeviceData9 {

	public InputDeviceData12(Context context, InputDevice device) {
		super(context, device);
	}

	@Override
	public CharSequence getSources() {
		int sources = device.getSources();
		StringBuilder sb = new StringBuilder(super.getSources());

		// The class and joystick bits count on any overlap, but the gamepad value must match in
		// full. A source sharing only some of its bits is not reported as a gamepad.
		if ((sources & InputDevice.SOURCE_CLASS_JOYSTICK) > 0)
			append(sb, R.string.input_source_class_joystick);
		if ((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
			append(sb, R.string.input_source_gamepad);
		if ((sources & InputDevice.SOURCE_JOYSTICK) > 0)
			append(sb, R.string.input_source_joystick);

		return sb.toString();
	}

	@Override
	protected List<MotionRangeData> getMotionRangeData() {
		List<MotionRangeData> rangeData = new LinkedList<MotionRangeData>();
		// Each range carries its own axis, so the axis handed to createData comes from the range
		// itself.
		for (InputDevice.MotionRange range : device.getMotionRanges())
			rangeData.add(createData(range.getAxis(), range));
		return rangeData;
	}

	@Override
	protected MotionRangeData createData(int axis, InputDevice.MotionRange range) {
		return new MotionRangeData12(context, axis, range);
	}

}
