/*
 * General sensor row combining a percent graph, a coordinate plot and a text value; it shows only
 * the parts the sensor supports and feeds them the same event history on each update.
 */
package com.norbetra.android.elixir.gui.sensor;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.sensors.SensorEvents;
import com.norbetra.android.elixir.version.data.SensorData;

public class SimpleSensorView extends SensorView {

    protected GraphView graphV;

    protected CoordinatesView coordinatesV;

    protected TextView textV;

    public SimpleSensorView(Context context, SensorData sensor) {
        super(context, sensor);

        ((Activity) context).getLayoutInflater().inflate(R.layout.view_sensor_simple, this, true);

        // The casts assume the inflated layout holds these view types under these ids.
        graphV = (GraphView) findViewById(R.id.graph);
        coordinatesV = (CoordinatesView) findViewById(R.id.coordinates);
        textV = (TextView) findViewById(R.id.text);

        // GONE views take no layout space, and setValue checks the same two flags, so hidden views
        // are never given data.
        if (!sensor.hasPercent()) {
            graphV.setVisibility(View.GONE);
        }
        if (!sensor.hasCoordinate()) {
            coordinatesV.setVisibility(View.GONE);
        }
    }

    @Override
    public void setValue(SensorEvents events) {
        SensorEvents.Event<?> value;
        if (events == null)
            value = null;
        else
            value = events.getLast();

        // Null events leave the graph and plot as they were; only the text falls back to "-".
        if (events != null) {
            if (sensor.hasPercent()) {
                graphV.setData(events, sensor);
            }
            if (sensor.hasCoordinate()) {
                coordinatesV.setData(events, sensor);
            }
        }

        if (value == null)
            textV.setText("-");
        else
            textV.setText(sensor.getText(value));
    }

}
