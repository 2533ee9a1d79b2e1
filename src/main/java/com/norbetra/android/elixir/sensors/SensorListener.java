/*
 * Extends the platform sensor callback with one that receives a sensor's data object and a
 * timestamped event.
 */
package com.norbetra.android.elixir.sensors;

import android.hardware.SensorEventListener;

import com.norbetra.android.elixir.version.data.SensorData;

public interface SensorListener extends SensorEventListener {

    public void sensorChanged(SensorData sensor, SensorEvents.Event<?> event);

}
