/*
 * Base row for one sensor: a LinearLayout that keeps the SensorData it displays, fills its
 * parent's width and wraps its content's height.
 */
package com.norbetra.android.elixir.gui.sensor;

import android.content.Context;
import android.widget.LinearLayout;

import com.norbetra.android.elixir.sensors.SensorEvents;
import com.norbetra.android.elixir.version.data.SensorData;

public abstract class SensorView extends LinearLayout {

    protected SensorData sensor;

    public SensorView(Context context, SensorData sensor) {
        super(context);
        this.sensor = sensor;

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Receives the event history to refresh the row; both subclasses here accept null and then
     * show "-".
     */
    public abstract void setValue(SensorEvents events);

    public SensorData getSensor() {
        return sensor;
    }

}
