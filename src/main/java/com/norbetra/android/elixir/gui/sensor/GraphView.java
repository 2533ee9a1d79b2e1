/*
 * Draws a time-based step chart of a sensor's recent percent values. onDraw first drops old events
 * through removeOlds at the current uptime. It then maps each remaining event's timestamp to an x
 * position across the view and its percent to a bar height. Each bar is coloured by how far it
 * lies from the midpoint of the min and max events. setData stores the history and SensorData and
 * requests a redraw.
 */
package com.norbetra.android.elixir.gui.sensor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.norbetra.android.elixir.sensors.SensorEvents;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.version.data.SensorData;

public class GraphView extends View {

    protected SensorEvents events;

    protected SensorData sensorData;

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GraphView(Context context) {
        super(context);
    }

    public void setData(SensorEvents events, SensorData sensorData) {
        this.events = events;
        this.sensorData = sensorData;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int width = getWidth();
        if (events != null) {
            // Uptime millis serves as now, so event timestamps must come from the same clock for
            // the x mapping to fall inside the view.
            long ts = SystemClock.uptimeMillis();
            SensorEvents.Event<?> last = events.removeOlds(ts);
            // A fresh Paint is made per frame; only its colour changes between bars.
            Paint painter = new Paint();
            int percent = 0;
            int xpos = 0;
            if (last != null) {
                percent = sensorData.getPercent(last);
            }
            int min = sensorData.getPercent(events.getMinEvent());
            int max = sensorData.getPercent(events.getMaxEvent());

            // Colour band: the midpoint of min and max, and 1.2 times half their spread. With min
            // 40 and max 60, the mean is 50 and the band half-width is 12.
            float percentMean = (max + min) / 2f;
            float percentMax = 1.2f * (max - min) / 2f;

            for (SensorEvents.Event<?> event : events.getEvents()) {
                // Maps the window [ts - maxMillis, ts] onto [0, width]; with width 300 and
                // maxMillis 10000, an event 5000 ms old lands at x = 150.
                int x = Math.round((float) width * (event.ts - ts + events.getMaxMillis()) / events.getMaxMillis());
                // Height uses the previous event's percent, so each bar spans from the prior x to
                // this event's x at the prior value. The first bar, starting at 0, uses the value
                // of the event returned by removeOlds.
                int y = Math.round((float) height * percent / 100f);
                painter.setColor(getColor(last == null, percent, percentMean, percentMax));

                // Equal x positions would give a zero-width rectangle, so a one-pixel line is
                // drawn instead.
                if (x == xpos) {
                    canvas.drawLine(x, height - 1, x, height - y, painter);
                } else {
                    canvas.drawRect(xpos, height - y, x, height - 1, painter);
                }

                xpos = x;
                percent = sensorData.getPercent(event);
                if (last == null) {
                    min = Math.min(min, percent);
                    max = Math.max(max, percent);
                }
            }
            // Closes the chart with a bar from the last event's x to the right edge at that
            // event's value.
            painter.setColor(getColor(last == null, percent, percentMean, percentMax));
            int y = Math.round((float) height * percent / 100f);
            canvas.drawRect(xpos, height - y, width, height - 1, painter);

        }
    }

    /**
     * Red when initial is true or the value lies strictly within percentMax of the mean, otherwise
     * blue; with mean 50 and band 12, a value of 55 is red and 63 is blue.
     */
    protected int getColor(boolean initial, int percent, float percentMean, float percentMax) {
        return initial || Math.abs(percent - percentMean) < percentMax ? Constants.TEXTCOLOR_RED
                : Constants.TEXTCOLOR_BLUE;
    }
}
