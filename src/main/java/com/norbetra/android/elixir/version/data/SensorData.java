/*
 * Describes one device sensor as the app shows it: the platform Sensor, its name and availability,
 * and per-event conversions to a percent, a coordinate array or text, alongside hasPercent and
 * hasCoordinate. It builds its own SensorView, registers and unregisters SensorListener instances,
 * gives a power string, and, as a Reportable, yields property tabs for a dialog chosen by the full
 * and details flags.
 */
package com.norbetra.android.elixir.version.data;

import android.hardware.Sensor;

import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.gui.sensor.SensorView;
import com.norbetra.android.elixir.report.Reportable;
import com.norbetra.android.elixir.sensors.SensorEvents;
import com.norbetra.android.elixir.sensors.SensorListener;

import java.util.List;

public interface SensorData extends Reportable {

    Sensor getSensor();

    String getName();

    boolean isAvailable();

    boolean hasPercent();

    boolean hasCoordinate();

    int getPercent(SensorEvents.Event<?> event);

    float[] getCoordinate(SensorEvents.Event<?> event);

    String getText(SensorEvents.Event<?> event);

    public boolean hasProperties();

    public String getPower();

    public SensorView createView();

    public void registerListener(SensorListener listener);

    public void unregisterListener(SensorListener listener);

    public List<PropertyDialog.Tab> getPropertyItems(boolean full, boolean details);

}
