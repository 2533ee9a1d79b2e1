/*
 * Exercises the sensors screen with simulated hardware: a shadow accelerometer whose events go
 * straight to the activity's listener, and a shadow microphone whose samples come from a
 * square-wave source. AsyncTasks run on the calling thread, so the screen's work finishes within
 * each idle. `openSensorsTile` keeps the controller in `screen` so that `@After` can shut it down.
 * The history test skips the screen and drives `SensorsActivity.State` directly with millisecond
 * timestamps.
 */
package com.norbetra.android.elixir.sensors;

import static com.norbetra.android.elixir.UserSteps.dialogRow;
import static com.norbetra.android.elixir.UserSteps.idle;
import static com.norbetra.android.elixir.UserSteps.idleUntil;
import static com.norbetra.android.elixir.UserSteps.startFromTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.data.SensorData;
import com.norbetra.android.elixir.version.data.v7.SensorData7;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class SensorsActivityTest {

    /**
     * The Robolectric application, used for system services and strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Set only by `openSensorsTile`; it stays null in tests that never open the screen.
     */
    private ActivityController<SensorsActivity> screen;

    @Before
    public void runTasksInPlace() {
        // Runs each AsyncTask at once on the submitting thread, so `idle()` is enough to see its
        // result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void leave() {
        // The history test never opens the screen, so there may be nothing to shut down.
        if (screen != null)
            screen.pause().stop().destroy();
    }

    @Test
    public void sensorsTileShowsLiveValuesHistoryAndProperties() {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(accelerometer).setName("Test accelerometer");
        shadowOf(accelerometer).setMaximumRange(19.6f);
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        // The sensor must be added before the screen opens, because the list is filled from the
        // sensor manager when it opens.
        sensors.addSensor(accelerometer);
        SensorsActivity activity = openSensorsTile();

        // Rows are looked up by the displayed name for the accelerometer type, not by the shadow's
        // name.
        View row = row(activity, app.getString(R.string.sensors_name_1));
        // Tapping the row's image starts listening; the next check confirms a listener was
        // registered.
        row.findViewById(R.id.image).performClick();
        idle();
        assertTrue(sensors.hasListener(activity, accelerometer));
        // Timestamps are in nanoseconds, so these two events are one second apart.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] { 0f, 0f, 3f }).setTimestamp(1000000000L).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] { 0f, 0f, 9.81f }).setTimestamp(2000000000L).build());
        idle();
        row = row(activity, app.getString(R.string.sensors_name_1));
        // 9.81 is shown with one decimal as 9.8, and zeros are shown without decimals.
        assertEquals("0, 0, 9.8 [m/s\u00b2]", ((TextView) row.findViewById(R.id.text)).getText().toString());
        assertTrue(((ProgressBar) row.findViewById(R.id.progress)).getProgress() > 0);
        // the history behind the graph holds both events
        assertEquals(View.VISIBLE, row.findViewById(R.id.graph).getVisibility());
        // The history is keyed by the screen's `SensorData` for this sensor, looked up from the
        // activity's state.
        assertEquals(2, activity.state.sensorsEvents.get(sensorData(activity, accelerometer)).getEvents().size());

        // properties
        row.findViewById(R.id.item).performClick();
        idle();
        assertEquals("Test accelerometer",
                dialogRow(app.getString(R.string.sensor_name)).getValue().toString());
    }

    @Test
    public void microphoneLevelComesBackAfterPauseAndResume() throws Exception {
        // the first microphone thread hears a square wave of +-1000 (60 dB), later threads one of +-100 (40 dB)
        AtomicReference<Thread> first = new AtomicReference<>();
        // The source decides the amplitude per reading thread, so a new thread after resume hears
        // the quieter wave.
        ShadowAudioRecord.setSource(squareWave(first));
        SensorsActivity activity = openSensorsTile();
        String microphone = app.getString(R.string.sensors_name_mic);

        // Starts the microphone from its row, as with the accelerometer.
        row(activity, microphone).findViewById(R.id.image).performClick();
        idle();
        awaitText(activity, microphone, "60 dB");

        // Pausing must stop the first microphone thread, and resuming must start a new one. The
        // level then changes from 60 dB to 40 dB, which proves a fresh thread is reading.
        screen.pause();
        screen.resume();
        awaitText(activity, microphone, "40 dB");
    }

    /**
     * Feeds events at 0, 4000 and 12000 ms into a ten-second window. At 12000 the event at 0 is
     * 12000 ms old and leaves, while the event at 4000 is 8000 ms old and stays, so two events
     * remain.
     */
    @Test
    public void historyKeepsTenSecondsAndItsLastEvent() {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(accelerometer).setMaximumRange(19.6f);
        SensorData sensor = new SensorData7(app, Sensor.TYPE_ACCELEROMETER, accelerometer);
        // Builds the state on a created but not set-up activity, so no sensors are listening.
        SensorsActivity.State state = new SensorsActivity.State(Robolectric.buildActivity(SensorsActivity.class).get());

        state.sensorEvent(sensor, new SensorEvents.Event<>(0, new float[] { 1f, 0f, 0f }));
        state.sensorEvent(sensor, new SensorEvents.Event<>(4000, new float[] { 9f, 0f, 0f }));
        state.sensorEvent(sensor, new SensorEvents.Event<>(12000, new float[] { 19f, 0f, 0f }));
        SensorEvents history = state.sensorsEvents.get(sensor);
        assertEquals(2, history.getEvents().size());
        assertEquals(4000, history.getEvents().get(0).ts);
        // minimum and maximum are kept only until the first event leaves the window
        assertEquals(0, history.getMinEvent().ts);
        assertEquals(4000, history.getMaxEvent().ts);

        // Removing by a time far past the last event empties the list, but `getLast` still returns
        // the newest event.
        history.removeOlds(30000);
        assertTrue(history.getEvents().isEmpty());
        assertEquals(12000, history.getLast().ts);
    }

    /**
     * Fills each requested buffer with alternating +amplitude and -amplitude samples. The first
     * thread to read claims the louder amplitude for good, through `compareAndSet`, and every
     * other thread gets the quieter one.
     */
    private static ShadowAudioRecord.AudioRecordSource squareWave(AtomicReference<Thread> first) {
        return new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                first.compareAndSet(null, Thread.currentThread());
                int amplitude = first.get() == Thread.currentThread() ? 1000 : 100;
                for (int i = 0; i < size; i++)
                    buffer[offset + i] = (short) (i % 2 == 0 ? amplitude : -amplitude);
                try {
                    // The pause paces the reads to about one every 10 ms, so the reading loop does
                    // not spin.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupted read returns no samples, which lets the reading thread stop
                    // when the screen pauses.
                    return 0;
                }
                return size;
            }
        };
    }

    /** Waits up to five seconds for the microphone thread's events to show this text in the sensor's row. */
    private static void awaitText(SensorsActivity activity, String name, String text) {
        idleUntil(name + " showing " + text, 5000,
                () -> text.equals(((TextView) row(activity, name).findViewById(R.id.text)).getText().toString()));
    }

    /**
     * Opens the sensors tile, keeps the controller for teardown and idles so the list is filled.
     */
    private SensorsActivity openSensorsTile() {
        screen = startFromTile(R.string.main_sensors, 0, SensorsActivity.class);
        idle();
        return screen.get();
    }

    private static SensorData sensorData(SensorsActivity activity, Sensor sensor) {
        return activity.state.getSensor(sensor);
    }

    /** The list row showing the sensor with this name. */
    private static View row(SensorsActivity activity, String name) {
        // Searches only the rows currently laid out, matching on the sensor name held in each
        // row's `ViewHolder` tag.
        ListView list = activity.findViewById(R.id.content);
        for (int i = 0; i < list.getChildCount(); i++) {
            SensorsActivity.ViewHolder holder = (SensorsActivity.ViewHolder) list.getChildAt(i).getTag();
            if (name.equals(holder.sensor.getName()))
                return list.getChildAt(i);
        }
        // A missing row fails the test at once with the name in the message.
        throw new AssertionError("no row " + name);
    }
}
