package com.norbetra.android.elixir.version.api.v9;

import android.content.Context;
import android.hardware.Sensor;

import com.norbetra.android.elixir.version.api.v7.SensorApi7;
import com.norbetra.android.elixir.version.data.SensorData;
import com.norbetra.android.elixir.version.data.v9.SensorData9;

/**
 * Adds gravity, linear acceleration and rotation vector.
 */
public class SensorApi9 extends SensorApi7 {

	public SensorApi9(Context context) {
		super(context);
	}

	@Override
	protected int getMaxSensorType() {
		return Sensor.TYPE_ROTATION_VECTOR;
	}

	@Override
	protected SensorData createSensorData(int sensorType, Sensor sensor) {
		return new SensorData9(context, sensorType, sensor);
	}

}
