/*
 * Declares one query that returns the device's sensors as a list of data objects.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.data.SensorData;

import java.util.List;

public interface SensorApi {

    public List<SensorData> getSensors();

}
