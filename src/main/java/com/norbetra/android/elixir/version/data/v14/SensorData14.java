/*
 * Adds ambient temperature and relative humidity sensors to the API 9 sensor description. It
 * supplies their type names, their single-value formatting and their live event text, and
 * delegates every other sensor type to the parent.
 */
package com.norbetra.android.elixir.version.data.v14;

import android.content.Context;
import android.hardware.Sensor;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.sensors.SensorEvents;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.v9.SensorData9;

public class SensorData14 extends SensorData9 {

	public SensorData14(Context context, int count, Sensor sensor) {
		super(context, count, sensor);
	}

	@Override
	protected String getTypeString() {
		switch (sensor.getType()) {
		case Sensor.TYPE_AMBIENT_TEMPERATURE:
			return context.getString(R.string.sensor_type_ambient_temperature);
		case Sensor.TYPE_RELATIVE_HUMIDITY:
			return context.getString(R.string.sensor_type_relative_humidity);
		}
		return super.getTypeString();
	}

	@Override
	protected String convertValue(float value) {
		switch (sensor.getType()) {
		case Sensor.TYPE_AMBIENT_TEMPERATURE:
			return StringUtil.getTemperatureString(context, value, 7);
		case Sensor.TYPE_RELATIVE_HUMIDITY:
			// Humidity gets a percent sign appended, so 45.5 becomes "45.5%".
			return Float.toString(value) + "%";
		}
		return super.convertValue(value);
	}

	@Override
	public String getText(SensorEvents.Event<?> event) {
		// event.value must be a float[], because the cast happens before the type check. Only the
		// first element is read for these two sensor types.
		float[] values = (float[]) event.value;
		switch (sensor.getType()) {
		case Sensor.TYPE_AMBIENT_TEMPERATURE:
			return StringUtil.getTemperatureString(context, values[0], 7);
		case Sensor.TYPE_RELATIVE_HUMIDITY:
			return Float.toString(values[0]) + "%";
		}
		return super.getText(event);
	}

}
