/*
 * Describes three more sensor types: gravity, linear acceleration and rotation vector. It covers
 * their names, value units, reading text and display flags. Every override switches on
 * sensor.getType() and hands any other type to the parent, so the parent still handles the older
 * sensors.
 */
package com.norbetra.android.elixir.version.data.v9;

import android.content.Context;
import android.hardware.Sensor;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.sensors.SensorEvents;
import com.norbetra.android.elixir.version.data.v7.SensorData7;
import com.norbetra.android.util.StringUtils;

public class SensorData9 extends SensorData7 {

	public SensorData9(Context context, int index, Sensor sensor) {
		super(context, index, sensor);
	}

	protected String getTypeString() {
		int type = sensor.getType();
		switch (type) {
		case Sensor.TYPE_GRAVITY:
			return context.getString(R.string.sensor_type_gravity);
		case Sensor.TYPE_LINEAR_ACCELERATION:
			return context.getString(R.string.sensor_type_linear_acceleration);
		case Sensor.TYPE_ROTATION_VECTOR:
			return context.getString(R.string.sensor_type_rotation_vector);
		default:
			return super.getTypeString();
		}
	}

	/**
	 * A minimum delay of 0 shows the event-only label. Any other value is printed in microseconds,
	 * for example 10000 gives "10000 ", StringUtils.MICRO, "s". A runtime without getMinDelay
	 * gives null.
	 */
	protected CharSequence getMinDelay() {
		CharSequence ret = null;
		try {
			int minDelay = sensor.getMinDelay();
			if (minDelay == 0)
				ret = context.getText(R.string.sensor_mindelay_event);
			else
				ret = new StringBuilder().append(minDelay).append(" ").append(StringUtils.MICRO).append(
						"s").toString();
		} catch (NoSuchMethodError e) {
			// do nothing
		}
		return ret;
	}

	/**
	 * Gravity and linear acceleration get an m/s-squared suffix, while rotation vector values stay
	 * unitless.
	 */
	protected String convertValue(float value) {
		int type = sensor.getType();
		switch (type) {
		case Sensor.TYPE_GRAVITY:
		case Sensor.TYPE_LINEAR_ACCELERATION:
			return new StringBuilder().append(Float.toString(value)).append(" m/s").append(
					StringUtils.SUPERSCRIPT_2).toString();
		case Sensor.TYPE_ROTATION_VECTOR:
			return Float.toString(value);
		default:
			return super.convertValue(value);
		}

	}

	public String getText(SensorEvents.Event<?> event) {
		int type = sensor.getType();
		// The event value is cast to float[] with no type check, so every event reaching here must
		// carry a float array.
		float[] v = (float[]) event.value;
		switch (type) {
		case Sensor.TYPE_GRAVITY:
		case Sensor.TYPE_LINEAR_ACCELERATION:
			return getCoordsString(v, false, true, "m/s" + StringUtils.SUPERSCRIPT_2);
		case Sensor.TYPE_ROTATION_VECTOR:
			// 114.591 is 360/π, so asin of each component in radians is doubled and turned into
			// degrees. For example, v[0]=0.5 gives asin 0.5236 rad, which becomes about 60.0
			// degrees.
			String x = getCoordString((float) Math.asin((double) v[0]) * 114.591f, true, ""
					+ StringUtils.DEGREE);
			String y = getCoordString((float) Math.asin((double) v[1]) * 114.591f, true, ""
					+ StringUtils.DEGREE);
			String z = getCoordString((float) Math.asin((double) v[2]) * 114.591f, true, ""
					+ StringUtils.DEGREE);
			return new StringBuilder().append(x).append(", ").append(y).append(", ")
					.append(z).toString();
		default:
			return super.getText(event);
		}
	}

	public boolean hasPercent() {
		int type = sensor.getType();
		switch (type) {
		// Rotation vector readings are shown as angles, so no percent is offered.
		case Sensor.TYPE_ROTATION_VECTOR:
			return false;
		default:
			return super.hasPercent();
		}

	}

	public boolean hasCoordinate() {
		int type = sensor.getType();
		switch (type) {
		// Gravity and linear acceleration readings are x/y/z vectors, so they report coordinates.
		// Rotation vector readings are printed through the angle path above, so they do not.
		case Sensor.TYPE_GRAVITY:
		case Sensor.TYPE_LINEAR_ACCELERATION:
			return true;
		case Sensor.TYPE_ROTATION_VECTOR:
			return false;
		default:
			return super.hasCoordinate();
		}
	}
}
