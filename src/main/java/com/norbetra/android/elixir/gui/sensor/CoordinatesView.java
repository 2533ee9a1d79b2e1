/*
 * Plots the newest sensor event as a point on a filled disc. SensorData turns the event into a
 * two-value coordinate, which is scaled by the disc radius and drawn as a red dot with a line from
 * the centre. setData stores the event history and SensorData and requests a redraw. onDraw draws
 * nothing until events is set and has a last event.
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

public class CoordinatesView extends View {

    protected Paint pointPaint;

    protected Paint circlePaint;

    protected SensorEvents events;

    protected SensorData sensorData;

    public CoordinatesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoordinatesView(Context context) {
        super(context);
        init();
    }

    /**
     * Creates both paints once, from either constructor, so onDraw can reuse them on every frame.
     */
    protected void init() {
        circlePaint = new Paint();
        circlePaint.setColor(-13421773);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        pointPaint = new Paint();
        pointPaint.setColor(Constants.TEXTCOLOR_RED);
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
    }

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
        // Half the shorter padded side less 2 pixels; a 120x120 content area with no padding gives
        // radius 58.
        float radius = Math.min(heightCenter, widthCenter) - 2;
        if (events != null) {
            SensorEvents.Event<?> last = events.getLast();
            if (last != null) {
                float x = widthCenter + getPaddingLeft();
                float y = heightCenter + getPaddingTop();
                // The disc is drawn even when the event has no coordinate, and in that case it is
                // all that appears.
                canvas.drawCircle(x, y, radius, circlePaint);

                float[] coordinate = sensorData.getCoordinate(last);
                if (coordinate != null) {
                    // Same mapping as the compass: x is mirrored and y grows downward, so
                    // coordinate (-1, 0) with radius 58 puts the dot 58 px right of the centre.
                    float dx = Math.round(coordinate[0] * radius);
                    float dy = Math.round(coordinate[1] * radius);
                    float lastX = x - dx;
                    float lastY = y + dy;
                    canvas.drawCircle(lastX, lastY, 4, pointPaint);
                    canvas.drawLine(x, y, lastX, lastY, pointPaint);
                }

            }
        }
    }
}
