/*
 * Shows a list of the platform sensors plus the microphone and lets the user switch each one on to
 * watch live readings. A background SensorsTask loads and sorts the sensor list. Its result fills
 * a ListView through SensorAdapter, whose ViewHolder rows toggle sensors and display their values.
 * State holds the set of switched-on sensors and a per-sensor event window, and it is handed
 * across configuration changes so the task and the readings survive. Readings from onSensorChanged
 * or MicrophoneThread go through sensorChanged into State, and the matching row is refreshed on
 * the UI thread, while a 50 ms timer also redraws the visible rows.
 */
package com.norbetra.android.elixir.sensors;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.gui.PropertyDialog.PropertiesListener;
import com.norbetra.android.elixir.gui.PropertyDialog.Tab;
import com.norbetra.android.elixir.gui.sensor.SensorView;
import com.norbetra.android.elixir.gui.sensor.SimpleSensorView;
import com.norbetra.android.elixir.sensors.SensorEvents.Event;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.SensorApi;
import com.norbetra.android.elixir.version.data.SensorData;
import com.norbetra.android.elixir.version.data.v9.SensorData9;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.ui.task.AsyncTaskExt.AsyncTaskExtListener;
import com.norbetra.android.ui.task.AsyncTaskFactory;
import com.norbetra.android.util.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class SensorsActivity extends ActivityExt implements
        AsyncTaskExtListener<Void, List<SensorData>>, SensorEventListener, SensorListener {

    /**
     * Passed to the recreated activity through onRetainCustomNonConfigurationInstance, so
     * switched-on sensors and their readings outlive a configuration change.
     */
    protected State state;

    protected ListView content;

    protected Timer timerUpdate;

    /**
     * Maps each sensor to the row currently showing it, so a reading refreshes only that row.
     * ViewHolder.fill keeps it current as rows are recycled.
     */
    protected Map<SensorData, ViewHolder> sensorViews = new HashMap<SensorData, ViewHolder>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_sensors);

        content = (ListView) findViewById(R.id.content);
        content.setTextFilterEnabled(true);

        setMainIconActions();

        View helpV = findViewById(R.id.icon_help);
        helpV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIUtil.showMessage(SensorsActivity.this, R.string.help, R.string.sensors_help);
            }
        });

        View configureV = findViewById(R.id.icon_configure);
        UIUtil.startOnClick(configureV, MyActions.getSettingsGlobal(this));

        // A retained State means the activity was recreated, so its task and readings are reused
        // instead of loading the list again.
        Object retained = this.getLastCustomNonConfigurationInstance();
        if ((retained != null) && ((retained instanceof State))) {
            state = (State) retained;
            state.attach(this);
        } else {
            state = new State(this);
            state.task.execute();
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Clears the task's listener before State moves to the next instance, which sets it again
        // in attach.
        if (state != null)
            state.detach();
        return state;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (state != null) {
            // Registers every switched-on sensor again, because onPause removed all of them but
            // left them in sensorsOn.
            for (final SensorData sensor : this.state.sensorsOn) {
                Utils.logD("Register listener for: " + sensor.getName());
                sensor.registerListener(this);
            }
        }

        Utils.logD("Schedule timer");
        timerUpdate = new Timer();
        // Every 50 ms, after a first delay of 50 ms, each visible row is invalidated. Timer tasks
        // run off the UI thread, so the work is posted with runOnUiThread.
        timerUpdate.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        for (int i = 0; i < content.getChildCount(); i++)
                            content.getChildAt(i).invalidate();
                    }
                });
            }

        }, 50, 50);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops each running sensor but keeps it in sensorsOn, so onResume can restart the same
        // set.
        for (final SensorData sensor : this.state.sensorsOn) {
            sensor.unregisterListener(this);
        }

        // Also detaches this activity from SensorManager directly. Any failure is only logged, so
        // pausing continues.
        try {
            SensorManager manager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
            manager.unregisterListener(this);
        } catch (Exception e) {
            Utils.log(e);
        }

        // Cancelling stops redraw posts while the activity is paused, and onResume creates a new
        // timer.
        if (timerUpdate != null) {
            Utils.logD("Cancel timer");
            timerUpdate.cancel();
            timerUpdate = null;
        }
    }

    @Override
    public void onTaskPreExecute(AsyncTaskExt<Void, List<SensorData>> task) {
    }

    @Override
    public void onTaskPostExecute(AsyncTaskExt<Void, List<SensorData>> task, List<SensorData> result, Throwable error) {
        // A null result with no error leaves the list without an adapter.
        if (error != null)
            Utils.handleError(this, error, true, true);
        else if (result != null) {
            // Each time the task finishes, a new adapter replaces the previous one.
            SensorAdapter adapter = new SensorAdapter(result);
            content.setAdapter(adapter);
        }
    }

    /*
     * SensorEventListener
     */

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only switched-on sensors are found, so readings for any other sensor are dropped.
        SensorData sensor = state.getSensor(event.sensor);
        if (sensor != null)
            sensorChanged(sensor, new Event<float[]>(event.timestamp / 1000000, event.values.clone()));
    }

    /*
     * SensorListener
     */

    @Override
    public void sensorChanged(SensorData sensor, Event<?> event) {
        // Runs on the thread that delivered the reading, which is the microphone thread for audio.
        // The reading is stored right away, while the row refresh is posted to the UI thread
        // because views may only be touched there.
        state.sensorEvent(sensor, event);

        final SensorData sensorF = sensor;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // If the row has scrolled away or been reused for another sensor, no holder maps
                // to this sensor and nothing is redrawn.
                ViewHolder view = sensorViews.get(sensorF);
                if (view != null)
                    view.refreshSensorValues();
            }
        });
    }

    /**
     * Holds one list row's views and the sensor it currently shows. The adapter reuses it as rows
     * scroll.
     */
    public class ViewHolder {

        ImageView image;
        ProgressBar progress;
        LinearLayout row;
        TextView name, other;
        LinearLayout content;

        View view;

        SensorData sensor;

        SensorView sensorView;

        public ViewHolder(View view) {
            this.view = view;
            image = (ImageView) view.findViewById(R.id.image);
            progress = (ProgressBar) view.findViewById(R.id.progress);
            name = (TextView) view.findViewById(R.id.name);
            row = (LinearLayout) view.findViewById(R.id.item);
            other = (TextView) view.findViewById(R.id.other);
            content = (LinearLayout) view.findViewById(R.id.sensor_content);
        }

        public void fill(int position, SensorData item) {
            // When a recycled row switches sensors, its old mapping is removed, but only if no
            // other row has claimed that sensor since.
            if ((sensor != null) && (sensorViews.get(sensor) == this))
                sensorViews.remove(sensor);

            sensor = item;

            if (sensor != null)
                sensorViews.put(item, this);

            final boolean available = item.isAvailable();
            final boolean on = state.isSensorOn(item);

            // The icon shows missing when the sensor is unavailable, stop when it is running and
            // start when it is idle.
            image.setImageResource(!available ? R.drawable.icon_missing : (on ? R.drawable.icon_stop
                    : R.drawable.icon_start));
            progress.setProgress(0);
            // A full secondary bar marks a running sensor. The primary bar is reset here and set
            // later by refreshSensorValues.
            progress.setSecondaryProgress(on ? 100 : 0);

            // Unavailable sensors get no toggle action. A row tap opens properties only for
            // available sensors that have them.
            UIUtil.startOnClick(image, available ? new ToggleSensorRunnable(item) : null);
            UIUtil.startOnClick(row, (available && item.hasProperties()) ? new PropertiesTaskFactory(new PropertiesListener(
                    SensorsActivity.this), item) : null);

            name.setText(item.getName());
            name.setTextColor(available ? Constants.TEXTCOLOR_WHITE : Color.GRAY);

            if (available) {
                // The power line is blank when the sensor reports no power, which is always the
                // case for the microphone.
                other.setText(item.getPower() != null ? getString(R.string.sensors_power) + " " + item.getPower() : "");
                other.setTextColor(Constants.TEXTCOLOR_GREEN);
            } else {
                other.setText(getString(R.string.not_available));
                other.setTextColor(Constants.TEXTCOLOR_GRAY);
            }

            // The live view is rebuilt on every fill, so a recycled row never keeps another
            // sensor's view. It is hidden when the sensor is off.
            content.removeAllViews();
            if (on) {
                sensorView = item.createView();
                content.addView(sensorView);
            } else
                sensorView = null;
            // Must come after the sensorView is created, so the new view gets the stored readings
            // at once.
            refreshSensorValues();
            content.setVisibility(!on ? View.GONE : View.VISIBLE);

            view.setBackgroundColor(position % 2 == 0 ? Constants.BGCOLOR_DARK_DARK : Constants.BGCOLOR_DARK_LIGHT);
        }

        public void refreshSensorValues() {
            // Only an available, switched-on sensor shows a value. In every other case the bar is
            // set to zero.
            if ((sensor != null) && (sensor.isAvailable()) && (state.isSensorOn(sensor))) {
                SensorEvents events = state.sensorsEvents.get(sensor);
                // The event is null before the first reading arrives. Microphone.getPercent
                // handles null, because getDecibel returns 0 for it.
                Event<?> event = events == null ? null : events.getLast();

                if (sensorView != null)
                    sensorView.setValue(events);

                if (sensor.hasPercent())
                    progress.setProgress(sensor.getPercent(event));
                else
                    progress.setProgress(0);
            } else
                progress.setProgress(0);
        }

    }

    /**
     * Turns the sorted sensor list into rows, using a ViewHolder kept in each row's tag.
     */
    public class SensorAdapter extends ArrayAdapterExt<SensorData> {

        public SensorAdapter(List<SensorData> items) {
            super(SensorsActivity.this, R.layout.item_sensor, items);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;

            // A row is inflated and given a holder only when none is recycled. A recycled row
            // already carries its holder in its tag.
            if (convertView == null) {
                LayoutInflater inflater = SensorsActivity.this.getLayoutInflater();
                view = inflater.inflate(R.layout.item_sensor, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();

            SensorData item = getItem(position);

            holder.fill(position, item);

            return view;
        }
    }

    /**
     * Holds the data kept across configuration changes: the switched-on set, a per-sensor event
     * window and the loading task. It is static, so it has no hidden reference to the activity
     * that created it.
     */
    public static class State {

        protected Set<SensorData> sensorsOn = new HashSet<SensorData>();

        /**
         * Hashtable synchronizes each get and put, because the UI thread reads it while sensor
         * threads write to it.
         */
        protected Map<SensorData, SensorEvents> sensorsEvents = new Hashtable<SensorData, SensorEvents>();

        protected SensorsTask task;

        public State(SensorsActivity activity) {
            // The creating activity serves as both the task's context and its listener.
            this.task = new SensorsTask(activity, activity);
        }

        public void attach(SensorsActivity activity) {
            this.task.setListener(activity);
            this.sensorsOn = activity.state.sensorsOn;
            this.sensorsEvents = activity.state.sensorsEvents;
        }

        public void detach() {
            this.task.setListener(null);
        }

        public boolean isSensorOn(SensorData sensor) {
            return this.sensorsOn.contains(sensor);
        }

        public void turnSensorOn(SensorData sensor) {
            this.sensorsOn.add(sensor);
        }

        public void turnSensorOff(SensorData sensor) {
            this.sensorsOn.remove(sensor);
            // Switching a sensor off also discards its readings, so switching it back on starts an
            // empty window.
            this.sensorsEvents.remove(sensor);
        }

        public SensorData getSensor(Sensor sensor) {
            // Matches by identity with the platform Sensor. The microphone returns null from
            // getSensor, so it is never found here.
            for (SensorData sd : sensorsOn) {
                if (sd.getSensor() == sensor)
                    return sd;
            }
            return null;
        }

        public void sensorEvent(SensorData sensor, Event<?> event) {
            SensorEvents events = this.sensorsEvents.get(sensor);
            if (events == null) {
                // The window is created on a sensor's first reading, and 10000 ms keeps the last
                // ten seconds.
                events = new SensorEvents(10000);
                this.sensorsEvents.put(sensor, events);
            }

            events.addEvent(sensor, event);
        }

    }

    /**
     * Loads the sensor list off the UI thread and delivers it to the current listener's
     * onTaskPostExecute.
     */
    public static class SensorsTask extends AsyncTaskExt<Void, List<SensorData>> {

        protected SensorApi api;

        public SensorsTask(Context context, AsyncTaskExtListener<Void, List<SensorData>> listener) {
            super(context, "", listener, true);
            api = ApiHandler.getSensor(context);
        }

        @Override
        protected List<SensorData> executeInBackground() throws Exception {
            return getSensors(context, api);
        }

    }

    /**
     * Turning a sensor off unregisters it before clearing state, so no late reading creates a new
     * window. Turning it on adds it to sensorsOn before registering, so the first readings are
     * found by State.getSensor.
     */
    public class ToggleSensorRunnable implements Runnable {

        protected SensorData sensor;

        public ToggleSensorRunnable(SensorData sensor) {
            this.sensor = sensor;
        }

        @Override
        public void run() {
            if (state.isSensorOn(sensor)) {
                Utils.logD("Unregister listener for: " + sensor.getName());
                sensor.unregisterListener(SensorsActivity.this);
                state.turnSensorOff(sensor);
            } else {
                Utils.logD("Register listener for: " + sensor.getName());
                state.turnSensorOn(sensor);
                sensor.registerListener(SensorsActivity.this);
            }

            // Refreshes the list so the toggled row runs fill again, which rebuilds its icon and
            // live view.
            SensorAdapter adapter = (SensorAdapter) content.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates a new PropertiesTask on each call, because an AsyncTask can run only once.
     */
    public static class PropertiesTaskFactory implements AsyncTaskFactory<Void, Void, List<Tab>> {

        protected AsyncTaskExtListener<Void, List<Tab>> listener;

        protected SensorData data;

        public PropertiesTaskFactory(AsyncTaskExtListener<Void, List<Tab>> listener, SensorData data) {
            this.listener = listener;
            this.data = data;
        }

        @Override
        public AsyncTask<Void, Void, List<Tab>> newInstance(Context context) {
            return new PropertiesTask(context, listener, data);
        }

    }

    public static class PropertiesTask extends AsyncTaskExt<Void, List<Tab>> {

        protected SensorData data;

        public PropertiesTask(Context context, AsyncTaskExtListener<Void, List<Tab>> listener, SensorData data) {
            super(context, "", listener, true);
            this.data = data;
        }

        @Override
        protected List<Tab> executeInBackground() throws Exception {
            return data.getPropertyItems(false, true);
        }

    }

    /**
     * Adds the microphone to the platform sensors, so the list from the API must allow add. The
     * list is then sorted with available sensors first, by name.
     */
    public static List<SensorData> getSensors(Context context, SensorApi api) {
        List<SensorData> data = api.getSensors();

        data.add(new Microphone(context));

        Collections.sort(data, new SensorComparator());
        return data;
    }

    /**
     * Reads audio chunks in a loop and passes each one to the listener as a timestamped short[]
     * event, until it is stopped or a read returns an error.
     */
    public static class MicrophoneThread extends Thread {

        /**
         * Volatile, so a stopp call from another thread is seen by the read loop.
         */
        protected volatile boolean stopped = false;

        protected MicrophoneThread previous;

        protected Microphone microphone;

        protected Context context;

        protected AudioRecord record;

        protected short[] buffer;

        protected SensorListener listener;

        public MicrophoneThread(Context context, Microphone microphone, AudioRecord record, short[] buffer,
                SensorListener listener) {
            this.context = context;
            this.microphone = microphone;
            this.record = record;
            this.buffer = buffer;
            this.listener = listener;
        }

        @Override
        public void run() {
            Utils.logI("Microphone thread started");

            // Waits for the previous thread, which used the same AudioRecord, to finish before
            // recording, so two threads never read from it at once.
            if (previous != null) {
                try {
                    previous.join();
                } catch (InterruptedException e) {
                    Utils.log(e);
                }
                previous = null;
            }

            // A recorder that failed setup is never started, and the thread simply ends.
            if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                try {
                    record.startRecording();
                    while (!stopped) {
                        // A negative count is an error code and ends the loop.
                        int readed = record.read(buffer, 0, buffer.length);
                        if (readed >= 0) {
                            // Copies only the samples read, so the event does not depend on the
                            // buffer that the next read overwrites. For example, 1024 samples read
                            // into a 4096-sample buffer give a 1024-sample event.
                            short[] partialBuffer = new short[readed];
                            System.arraycopy(buffer, 0, partialBuffer, 0, readed);
                            listener.sensorChanged(microphone, new Event<short[]>(SystemClock.uptimeMillis(),
                                    partialBuffer));
                        } else
                            break;
                    }
                    record.stop();
                } catch (IllegalStateException e) {
                    Utils.log(e);
                }
            } else
                Utils.logI("AudioRecord is not initialized");

            // Reached both after the loop ends and when the recorder never initialized. The
            // recorder belongs to the Microphone and is reused by the next thread, so it is not
            // released here.
            record = null;

            Utils.logI("Microphone thread stopped");
        }

        public void stopp() {
            Utils.logI("Stop microphone thread");
            stopped = true;
        }

    }

    /**
     * Presents the microphone as a SensorData. It picks a working recorder when constructed,
     * starts a new MicrophoneThread for each registration and turns audio chunks into decibel
     * readings.
     */
    public static class Microphone implements SensorData {

        protected Context context;

        protected AudioRecord record;

        protected int bufferSize;

        protected MicrophoneThread thread;

        protected MicrophoneThread previous;

        public Microphone(Context context) {
            this.context = context;

            // Under the rule below, if every combination works, the kept recorder is 8000 Hz,
            // 8-bit, stereo, because that combination comes last in loop order.
            final int samplesRate[] = { 44100, 22050, 11025, 8000 };
            final short formats[] = { AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT };
            final short channels[] = { AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO };

            // Every rate, format and channel combination is tried. Each one that initializes
            // overwrites (and releases) the previous, so the last working one in loop order is
            // kept. Unsupported combinations that throw are skipped.
            for (int sampleRate : samplesRate)
                for (short format : formats)
                    for (short channel : channels) {
                        try {
                            final int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channel, format);
                            // ERROR_BAD_VALUE marks the combination as unsupported, so no recorder
                            // is built for it.
                            if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
                                final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                                        sampleRate, channel, format, bufferSize);
                                if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                                    if (this.record != null)
                                        this.record.release();
                                    this.bufferSize = bufferSize;
                                    this.record = record;
                                } else
                                    record.release();
                            }
                        } catch (Exception e) {
                        }
                    }
        }

        @Override
        public boolean isAvailable() {
            // True exactly when construction found a recorder that initialized.
            return record != null;
        }

        @Override
        public Sensor getSensor() {
            // No platform sensor backs the microphone, so its readings come only through
            // MicrophoneThread.
            return null;
        }

        @Override
        public String getName() {
            return context.getString(R.string.sensors_name_mic);
        }

        @Override
        public String getPower() {
            return null;
        }

        @Override
        public String getText(Event<?> value) {
            return getDecibel(value) + " dB";
        }

        @Override
        public boolean hasPercent() {
            return true;
        }

        @Override
        public int getPercent(Event<?> value) {
            final float decibel = getDecibel(value);
            return SensorData9.getPercent(decibel, 194.0F, false);
        }

        @Override
        public boolean hasCoordinate() {
            return false;
        }

        @Override
        public float[] getCoordinate(Event<?> values) {
            return null;
        }

        @Override
        public boolean hasProperties() {
            return false;
        }

        @Override
        public List<Tab> getPropertyItems(boolean forReport, boolean includeSensitive) {
            return null;
        }

        @Override
        public SensorView createView() {
            return new SimpleSensorView(context, this);
        }

        @Override
        public void registerListener(SensorListener listener) {
            // Each registration gets a new thread and a buffer of the recorder's minimum size,
            // while the AudioRecord itself is shared.
            thread = new MicrophoneThread(context, this, record, new short[bufferSize], listener);
            // Passes on the thread stopped by the last unregisterListener, so the new thread joins
            // it before recording.
            thread.previous = previous;
            previous = null;
            thread.start();
        }

        @Override
        public void unregisterListener(SensorListener listener) {
            if (thread != null) {
                // Only signals a stop. The thread exits after its current read, and it is kept as
                // previous so the next registration waits for it.
                thread.stopp();
                previous = thread;
                thread = null;
            }
        }

        /**
         * Returns 10·log10 of the sample variance, rounded, or 0 for a null event or an empty
         * chunk. For example, samples {100, -100} give sum 0, sumOfSquares 20000 and power 10000,
         * which is 40 dB. The divisions use longs, so fractions are cut off. Silence gives power
         * 0, and log10 of 0 is negative infinity, so Math.round returns Long.MIN_VALUE and the int
         * cast leaves 0.
         */
        protected int getDecibel(Event<?> value) {
            int result = 0;
            if (value != null) {
                short[] values = (short[]) value.value;
                if (values.length != 0) {
                    long sum = 0;
                    long sumOfSquares = 0;
                    for (short v : values) {
                        sum += v;
                        sumOfSquares += v * v;
                    }
                    // Variance of the samples, converted to decibels
                    final double power = (sumOfSquares - (sum * sum / values.length)) / values.length;
                    result = (int) Math.round(10 * Math.log10(power));
                }
            }
            return result;
        }

    }
}
