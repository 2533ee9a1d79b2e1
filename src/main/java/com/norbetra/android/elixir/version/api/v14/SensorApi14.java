/*
 * Extends the sensor list of the lower levels up to the ambient temperature type and wraps each
 * entry in SensorData14.
 */
package com.norbetra.android.elixir.version.api.v14;

import android.content.Context;
import android.hardware.Sensor;

import com.norbetra.android.elixir.version.api.v9.SensorApi9;
import com.norbetra.android.elixir.version.data.SensorData;
import com.norbetra.android.elixir.version.data.v14.SensorData14;

/**
 * Adds relative humidity and ambient temperature.
 */
public class SensorApi14 extends SensorApi9 {

	public SensorApi14(Context context) {
		super(context);
	}

	@Override
	protected int getMaxSensorType() {
		// SensorApi7.getSensors loops over every type from 1 up to this value, so the newer types
		// join the list.
		return Sensor.TYPE_AMBIENT_TEMPERATURE;
	}

	@Override
	protected SensorData createSensorData(int sensorType, Sensor sensor) {
		return new SensorData14(context, sensorType, sensor);
	}

}
