/*
 * Draws a round compass-style dial for the newest sensor event. The dial is a filled disc sized to
 * the padded content area, with a red marker and needle placed from the sensor's two-value
 * coordinate, green guide lines and a fixed white upward line. setData hands in the event history
 * and the SensorData that turns an event into a coordinate, then requests a redraw. onDraw reads
 * only the last event and paints nothing until events is set and holds one.
 */
package com.norbetra.android.elixir.gui.sensor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.norbetra.android.elixir.sensors.SensorEvents;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.version.data.SensorData;

public class CompassView extends View {

    protected Paint compassPaint;

    protected Paint circlePaint;

    protected Paint linePaint;

    protected SensorEvents events;

    protected SensorData sensorData;

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CompassView(Context context) {
        super(context);
        init();
    }

    /**
     * Builds the three paints once, from either constructor, so onDraw reuses them on every frame;
     * linePaint gets no colour here because onDraw sets it before each group of lines.
     */
    protected void init() {
        circlePaint = new Paint();
        circlePaint.setColor(-13421773);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        compassPaint = new Paint();
        compassPaint.setColor(Constants.TEXTCOLOR_RED);
        compassPaint.setAntiAlias(true);
        compassPaint.setStrokeWidth(4);
        compassPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Both references are stored as given, and invalidate() schedules onDraw, which calls
     * events.getLast() at draw time.
     */
    public void setData(SensorEvents events, SensorData sensorData) {
        this.events = events;
        this.sensorData = sensorData;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float heightCenter = height / 2f;
        float widthCenter = width / 2f;
        // Half the shorter padded side less 2 pixels, leaving a small margin; a 200x100 content
        // area gives centres 100 and 50 and radius 48.
        float radius = Math.min(heightCenter, widthCenter) - 2;
        if (events != null) {
            SensorEvents.Event<?> last = events.getLast();
            if (last != null) {
                float x = widthCenter + getPaddingLeft();
                float y = heightCenter + getPaddingTop();
                canvas.drawCircle(x, y, radius, circlePaint);

                // An event without a coordinate leaves only the background disc.
                float[] coordinate = sensorData.getCoordinate(last);
                if (coordinate == null) {
                    return;
                }
                // Values are scaled by the radius and rounded; the marker is mirrored horizontally
                // (x - dx) and placed at y + dy because screen y grows downward. With radius 48
                // and coordinate (0.5, 0.25), dx is 24, dy is 12, and the marker sits 24 px left
                // of and 12 px below the centre.
                float dx = Math.round(coordinate[0] * radius);
                float dy = Math.round(coordinate[1] * radius);
                float lastX = x - dx;
                float lastY = y + dy;

                // Cross of green guide lines through the center
                linePaint.setColor(Constants.TEXTCOLOR_GREEN);

                // Runs from the centre to the point opposite the marker, (x + 24, y - 12) in the
                // example.
                canvas.drawLine(x, y, x + dx, y - dy, linePaint);

                // Its offset (dy, dx) is perpendicular to the line above and extends to both sides
                // of the centre: (x - 12, y - 24) to (x + 12, y + 24) in the example.
                canvas.drawLine(x - dy, y - dx, x + dy, y + dx, linePaint);

                // Fixed white reference line pointing up
                linePaint.setColor(Constants.TEXTCOLOR_WHITE);
                canvas.drawLine(x, y, x, y - radius, linePaint);

                // Drawn last so the red dot and needle lie on top of the guide lines.
                canvas.drawCircle(lastX, lastY, 4, compassPaint);
                canvas.drawLine(x, y, lastX, lastY, compassPaint);

            }
        }
    }

}
