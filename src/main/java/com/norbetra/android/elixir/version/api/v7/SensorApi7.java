package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.norbetra.android.elixir.version.api.SensorApi;
import com.norbetra.android.elixir.version.data.SensorData;
import com.norbetra.android.elixir.version.data.v7.SensorData7;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry per sensor type this level knows, from 1 up to getMaxSensorType, each holding the
 * device's default sensor of that type, or null when the device lacks it.
 */
public class SensorApi7 implements SensorApi {

	protected Context context;
	protected SensorManager manager;

	public SensorApi7(Context context) {
		super();
		this.context = context;
		manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * A new mutable list on every call, because callers add to it and sort it.
	 */
	public List<SensorData> getSensors() {
		List<SensorData> result = new ArrayList<SensorData>();
		for (int type = 1; type <= getMaxSensorType(); type++)
			result.add(createSensorData(type, manager != null ? manager.getDefaultSensor(type) : null));
		return result;
	}

	protected int getMaxSensorType() {
		return Sensor.TYPE_PROXIMITY;
	}

	protected SensorData createSensorData(int sensorType, Sensor sensor) {
		return new SensorData7(context, sensorType, sensor);
	}

}
