/*
 * Takes the axis id straight from the motion range, not from the axis argument that
 * MotionRangeData9 receives.
 */
package com.norbetra.android.elixir.version.data.v12;

import android.content.Context;
import android.view.InputDevice;

import com.norbetra.android.elixir.version.data.v9.MotionRangeData9;

public class MotionRangeData12 extends MotionRangeData9 {

	public MotionRangeData12(Context context, int axis, InputDevice.MotionRange range) {
		super(context, axis, range);
	}

	@Override
	protected Integer getAxisId() {
		return motionRange.getAxis();
	}

}
