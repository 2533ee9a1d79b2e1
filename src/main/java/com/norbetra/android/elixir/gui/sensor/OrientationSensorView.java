/*
 * Sensor row for orientation data: it inflates its own layout and shows the latest event both on a
 * CompassView and as text from SensorData.getText.
 */
package com.norbetra.android.elixir.gui.sensor;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.sensors.SensorEvents;
import com.norbetra.android.elixir.version.data.SensorData;

public class OrientationSensorView extends SensorView {

    protected CompassView compassV;

    protected TextView textV;

    public OrientationSensorView(Context context, SensorData sensor) {
        // After super stores the sensor, the layout is inflated with this view as parent, so
        // findViewById below finds its children; the cast requires the context to be an Activity.
        super(context, sensor);
        ((Activity) context).getLayoutInflater().inflate(R.layout.view_sensor_orientation, this, true);

        compassV = (CompassView) findViewById(R.id.compass);
        textV = (TextView) findViewById(R.id.text);
    }

    @Override
    public void setValue(SensorEvents events) {
        SensorEvents.Event<?> value;
        if (events == null)
            value = null;
        else
            value = events.getLast();

        // With null events the compass keeps whatever it last drew, while the text falls back to
        // "-".
        if (events != null) {
            compassV.setData(events, sensor);
        }

        if (value == null)
            textV.setText("-");
        else
            textV.setText(sensor.getText(value));
    }

}
