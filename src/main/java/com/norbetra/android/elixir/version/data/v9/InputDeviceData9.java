/*
 * Describes one input device as display properties. These are its name, keyboard type, input
 * sources and one nested group per motion axis the device reports. getPropertyItems drives the
 * whole path: it calls the label methods and then builds the motion ranges through addMotionRange
 * and the createData hook.
 */
package com.norbetra.android.elixir.version.data.v9;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.version.data.InputDeviceData;
import com.norbetra.android.elixir.version.data.MotionRangeData;

import java.util.LinkedList;
import java.util.List;

@TargetApi(value = 9)
public class InputDeviceData9 implements InputDeviceData {

	protected Context context;

	protected InputDevice device;

	public InputDeviceData9(Context context, InputDevice device) {
		this.context = context;
		this.device = device;
	}

	@Override
	public String getName() {
		return device.getName();
	}

	/**
	 * Known keyboard types map to localized labels, and any other value is shown as its raw
	 * number.
	 */
	public CharSequence getKeyboardType() {
		int value = device.getKeyboardType();
		switch (value) {
		case InputDevice.KEYBOARD_TYPE_NONE:
			return context.getText(R.string.input_keyboard_type_none);
		case InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC:
			return context.getText(R.string.input_keyboard_type_non_alphabetic);
		case InputDevice.KEYBOARD_TYPE_ALPHABETIC:
			return context.getText(R.string.input_keyboard_type_alphabetic);
		default:
			return Integer.toString(value);
		}
	}

	/**
	 * Sources is a bit set. Each class constant sharing a bit with the value, and each source
	 * constant whose bits are all set in the value, adds its label, comma-separated, in the
	 * order below. No match gives an empty string.
	 */
	public CharSequence getSources() {
		int value = device.getSources();
		StringBuilder sb = new StringBuilder();
		if ((value & InputDevice.SOURCE_CLASS_BUTTON) > 0)
			append(sb, R.string.input_source_class_button);
		if ((value & InputDevice.SOURCE_CLASS_POINTER) > 0)
			append(sb, R.string.input_source_class_pointer);
		if ((value & InputDevice.SOURCE_CLASS_POSITION) > 0)
			append(sb, R.string.input_source_class_position);
		if ((value & InputDevice.SOURCE_CLASS_TRACKBALL) > 0)
			append(sb, R.string.input_source_class_trackball);
		// Source constants carry their class bits as well, so they need every bit present, while
		// the class tests above need any shared bit. For example, a mouse reports the pointer
		// class bits too, which yields both the pointer class label and the mouse label.
		if ((value & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD)
			append(sb, R.string.input_source_dpad);
		if ((value & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD)
			append(sb, R.string.input_source_keyboard);
		if ((value & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE)
			append(sb, R.string.input_source_mouse);
		if ((value & InputDevice.SOURCE_TOUCHPAD) == InputDevice.SOURCE_TOUCHPAD)
			append(sb, R.string.input_source_touchpad);
		if ((value & InputDevice.SOURCE_TOUCHSCREEN) == InputDevice.SOURCE_TOUCHSCREEN)
			append(sb, R.string.input_source_touchscreen);
		if ((value & InputDevice.SOURCE_TRACKBALL) == InputDevice.SOURCE_TRACKBALL)
			append(sb, R.string.input_source_trackball);
		return sb.toString();
	}

	/**
	 * The separator goes in only after the first label, so one match yields no leading comma.
	 */
	protected void append(StringBuilder sb, int resId) {
		if (sb.length() > 0)
			sb.append(", ");
		sb.append(context.getText(resId));
	}

	/**
	 * The axes are probed in this fixed order, which is also the order of the nested groups in
	 * getPropertyItems. Axes the device does not report are dropped, so the list may be empty.
	 */
	protected List<MotionRangeData> getMotionRangeData() {
		List<MotionRangeData> ret = new LinkedList<MotionRangeData>();
		addMotionRange(ret, MotionEvent.AXIS_ORIENTATION);
		addMotionRange(ret, MotionEvent.AXIS_PRESSURE);
		addMotionRange(ret, MotionEvent.AXIS_SIZE);
		addMotionRange(ret, MotionEvent.AXIS_TOOL_MAJOR);
		addMotionRange(ret, MotionEvent.AXIS_TOOL_MINOR);
		addMotionRange(ret, MotionEvent.AXIS_TOUCH_MAJOR);
		addMotionRange(ret, MotionEvent.AXIS_TOUCH_MINOR);
		addMotionRange(ret, MotionEvent.AXIS_X);
		addMotionRange(ret, MotionEvent.AXIS_Y);
		return ret;
	}

	protected void addMotionRange(List<MotionRangeData> dataList, int type) {
		// getMotionRange returns null for an axis the device lacks, and such an axis adds nothing.
		InputDevice.MotionRange motionRange = device.getMotionRange(type);
		if (motionRange != null)
			dataList.add(createData(type, motionRange));
	}

	@SuppressWarnings("unused")
	protected MotionRangeData createData(int type, InputDevice.MotionRange range) {
		return new MotionRangeData9(context, type, range);
	}

	@Override
	public List<PropertyItem> getPropertyItems() {
		List<PropertyItem> items = new LinkedList<PropertyItem>();
		// The order here is the display order: name, keyboard type, sources shown as a long value,
		// then one group per motion range, titled with that range's type label.
		new PropertyItem(context, R.string.input_name).value(getName()).help(R.string.input_name_help)
				.add(items);
		new PropertyItem(context, R.string.input_keyboard_type).value(getKeyboardType()).help(
				R.string.input_keyboard_type_help).add(items);
		new PropertyItem(context, R.string.input_sources).value(getSources())
				.help(R.string.input_sources_help).setLong().add(items);
		for (MotionRangeData range : getMotionRangeData())
			new PropertyItem(context, range.getType(), range.getPropertyItems(), false).add(items);
		return items;
	}

}
