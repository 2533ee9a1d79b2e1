/*
 * Turns one input-device motion range into property items: an axis label plus the range's numeric
 * bounds. The axis constant given at construction chooses the label, and the wrapped MotionRange
 * supplies the numbers.
 */
package com.norbetra.android.elixir.version.data.v9;

import android.content.Context;
import android.view.InputDevice.MotionRange;
import android.view.MotionEvent;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.version.data.MotionRangeData;

import java.util.LinkedList;
import java.util.List;

public class MotionRangeData9 implements MotionRangeData {

	protected Context context;

	protected int rangeType;

	protected MotionRange motionRange;

	public MotionRangeData9(Context context, int rangeType, MotionRange motionRange) {
		this.context = context;
		this.rangeType = rangeType;
		this.motionRange = motionRange;
	}

	@Override
	public CharSequence getType() {
		// Axes without a case, including any axis added later, fall back to their numeric constant
		// as text.
		switch (rangeType) {
		case MotionEvent.AXIS_X:
			return context.getText(R.string.input_motion_range_x);
		case MotionEvent.AXIS_Y:
			return context.getText(R.string.input_motion_range_y);
		case MotionEvent.AXIS_PRESSURE:
			return context.getText(R.string.input_motion_range_pressure);
		case MotionEvent.AXIS_SIZE:
			return context.getText(R.string.input_motion_range_size);
		case MotionEvent.AXIS_TOUCH_MAJOR:
			return context.getText(R.string.input_motion_range_touch_major);
		case MotionEvent.AXIS_TOUCH_MINOR:
			return context.getText(R.string.input_motion_range_touch_minor);
		case MotionEvent.AXIS_TOOL_MAJOR:
			return context.getText(R.string.input_motion_range_tool_major);
		case MotionEvent.AXIS_TOOL_MINOR:
			return context.getText(R.string.input_motion_range_tool_minor);
		case MotionEvent.AXIS_ORIENTATION:
			return context.getText(R.string.input_motion_range_orientation);
		default:
			return Integer.toString(rangeType);
		}
	}

	@SuppressWarnings("static-method")
	protected Integer getAxisId() {
		return null;
	}

	public List<PropertyItem> getPropertyItems() {
		// Items are always added in the same order: axis, min, max, range, flat, fuzz. Each float
		// is printed with Float.toString, so 1080 shows as "1080.0".
		List<PropertyItem> items = new LinkedList<PropertyItem>();
		new PropertyItem(context, R.string.input_motion_range_axis).value(getAxisId())
				.add(items);
		new PropertyItem(context, R.string.input_motion_range_min)
				.value(Float.toString(motionRange.getMin())).add(items);
		new PropertyItem(context, R.string.input_motion_range_max)
				.value(Float.toString(motionRange.getMax())).add(items);
		new PropertyItem(context, R.string.input_motion_range_range)
				.value(Float.toString(motionRange.getRange())).add(items);
		new PropertyItem(context, R.string.input_motion_range_flat)
				.value(Float.toString(motionRange.getFlat())).add(items);
		new PropertyItem(context, R.string.input_motion_range_fuzz)
				.value(Float.toString(motionRange.getFuzz())).add(items);
		return items;
	}
}
