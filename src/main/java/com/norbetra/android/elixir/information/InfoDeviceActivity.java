/*
 * Shows the device status screen as rows of sections, such as battery, storage, radios and one row
 * per camera, loaded on a background task and then refreshed every two seconds while the screen is
 * in the foreground. onCreate sets up the toolbar and the screen selector, then either reattaches
 * to a State kept across a configuration change or starts a new InfoTask. The task runs
 * getDeviceInfo off the UI thread and hands the list to onTaskPostExecute, which stores it in
 * infos and builds the rows. onResume and onPause start and stop the refresh Timer and resume or
 * pause each section. A long press on a row runs the action saved for that section, or lets the
 * user pick one; onActivityResult saves the pick, keyed by the row position.
 */
package com.norbetra.android.elixir.information;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.SelectorView;
import com.norbetra.android.elixir.gui.SelectorView.SelectorViewListener;
import com.norbetra.android.elixir.gui.SpinnerItem;
import com.norbetra.android.elixir.information.device.AirplaneInfo;
import com.norbetra.android.elixir.information.device.AudioInfo;
import com.norbetra.android.elixir.information.device.BatteryInfo;
import com.norbetra.android.elixir.information.device.BluetoothInfo;
import com.norbetra.android.elixir.information.device.CamcorderInfo;
import com.norbetra.android.elixir.information.device.CameraInfo;
import com.norbetra.android.elixir.information.device.CpuInfo;
import com.norbetra.android.elixir.information.device.DisplayInfo;
import com.norbetra.android.elixir.information.device.ExternalStorageInfo;
import com.norbetra.android.elixir.information.device.InputInfo;
import com.norbetra.android.elixir.information.device.InternalStorageInfo;
import com.norbetra.android.elixir.information.device.LocationInfo;
import com.norbetra.android.elixir.information.device.MemoryInfo;
import com.norbetra.android.elixir.information.device.NfcInfo;
import com.norbetra.android.elixir.information.device.SyncInfo;
import com.norbetra.android.elixir.information.device.TelephonyInfo;
import com.norbetra.android.elixir.information.device.UsbInfo;
import com.norbetra.android.elixir.information.device.WifiInfo;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widgets.action.PickActionActivity;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.ui.task.AsyncTaskExt.AsyncTaskExtListener;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InfoDeviceActivity extends ActivityExt implements AsyncTaskExtListener<Void, List<DeviceInfo>>, SelectorViewListener<SpinnerItem> {

    /**
     * Holds the load task; it is returned from onRetainCustomNonConfigurationInstance so that a
     * rotation reuses the running task instead of starting a second load.
     */
    protected State state;
    /**
     * Null until the first load finishes; a section's index in this list equals its row position
     * and the request code used when picking its long-press action.
     */
    protected List<DeviceInfo> infos;
    /**
     * Non-null only between onResume and onPause, so onTaskPostExecute can test it to learn
     * whether the screen is currently resumed.
     */
    protected Timer timerUpdate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info_device);

        setMainIconActions();

        View goV = findViewById(R.id.icon_go);
        // Builds a fresh popup of system-settings shortcuts on each click, using the
        // version-specific Actions looked up from the clicked view's context.
        goV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Actions actions = ApiHandler.getActions(context);

                QuickAction qa = new QuickAction(InfoDeviceActivity.this);
                qa.addItem(UIUtil.toItem(context, actions.getBatteryHistory()));
                qa.addItem(UIUtil.toItem(context, actions.getBatteryInfo()));
                qa.addItem(UIUtil.toItem(context, actions.getPowerUsageSummary()));
                qa.addItem(UIUtil.toItem(context, actions.getManageApplications()));
                qa.addItem(UIUtil.toItem(context, actions.getUsageStatistics()));
                qa.addItem(UIUtil.toItem(context, actions.getInternalStorageSettings()));
                qa.addItem(UIUtil.toItem(context, actions.getMemoryCardSettings()));
                // Unlike the items around it, this entry wraps the clear-cache toggle as an action
                // instead of taking it from Actions.
                qa.addItem(UIUtil.toItem(context, MyActions.getToggle(context, Toggles.getClearCacheToggle(context))));
                qa.addItem(UIUtil.toItem(context, actions.getApnSettings()));
                qa.addItem(UIUtil.toItem(context, actions.getDataRomaingSettings()));
                qa.addItem(UIUtil.toItem(context, actions.getDataUsageSettings()));
                qa.addItem(UIUtil.toItem(context, actions.getNetworkOperatorSettings()));
                qa.addItem(UIUtil.toItem(context, actions.getRadioInfo()));
                qa.addItem(UIUtil.toItem(context, actions.getWirelessSettings()));
                qa.addItem(UIUtil.toItem(context, actions.getWifiSettings()));
                qa.addItem(UIUtil.toItem(context, actions.getWifiIpSettings()));
                qa.addItem(UIUtil.toItem(context, actions.getBluetoothSettings()));
                qa.addItem(UIUtil.toItem(context, actions.getLocationSourceSettings()));
                qa.addItem(UIUtil.toItem(context, actions.getAirplaneModeSettings()));
                qa.addItem(UIUtil.toItem(context, actions.getSyncSettings()));
                qa.addItem(UIUtil.toItem(context, actions.getDisplaySettings()));
                qa.addItem(UIUtil.toItem(context, actions.getSoundSettings()));
                qa.addItem(UIUtil.toItem(context, actions.getImageCapture()));
                qa.addItem(UIUtil.toItem(context, actions.getVideoCapture()));
                qa.addItem(UIUtil.toItem(context, actions.getInputMethodSettings()));
                qa.addItem(UIUtil.toItem(context, actions.getInputMethodSubtypesSettings()));
                qa.addItem(UIUtil.toItem(context, actions.getTestingSettings()));
                qa.show(v);
            }

        });

        View helpV = findViewById(R.id.icon_help);
        helpV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIUtil.showMessage(InfoDeviceActivity.this, R.string.help, R.string.info_device_help);
            }

        });

        View configureV = findViewById(R.id.icon_configure);
        UIUtil.startOnClick(configureV, MyActions.getSettingsGlobal(this));

        SelectorView<SpinnerItem> selectorV = (SelectorView) findViewById(R.id.selector);
        // Position 0 marks this device screen as the current choice; picking the other entry calls
        // selectorItemSelected.
        selectorV
            .setItems(this, this, 0, new SpinnerItem[] { new SpinnerItem("deviceInfo", getString(R.string.info_device)),
                    new SpinnerItem("softwareInfo", getString(R.string.info_software)) });
        selectorV.setGestureOverlayView((GestureOverlayView) findViewById(R.id.gestures));

        Object retained = getLastCustomNonConfigurationInstance();
        // After a configuration change the previous instance's State comes back here; attach
        // points its task's callbacks at this new instance, so a load still in progress reports
        // here.
        if ((retained != null) && (retained instanceof State)) {
            state = (State) retained;
            state.attach(this);
        } else {
            state = new State(this);
            state.task.execute();
        }
    }

    /**
     * Starts a new load with a new State; the rows are replaced only when onTaskPostExecute
     * receives the new list.
     */
    public void reload() {
        state = new State(this);
        state.task.execute();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Clears the listener so the instance being destroyed gets no callback; onCreate of the
        // next instance attaches again.
        if (state != null)
            state.detach();
        return state;
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume infos is still null, so nothing is resumed here; onTaskPostExecute
        // then resumes each section itself because the timer is already running.
        if (infos != null) {
            for (DeviceInfo info : infos)
                info.resume();
        }

        Utils.logD("Schedule timer");
        timerUpdate = new Timer();
        // Fixed-rate schedule: the first refresh comes 2000 ms after resume, then one every 2000
        // ms until onPause cancels it.
        timerUpdate.scheduleAtFixedRate(new TimerTask() {

            public void run() {
                // refreshData runs on the timer thread so data gathering stays off the UI thread;
                // views are touched only in the runOnUiThread block below.
                if (infos != null)
                    for (DeviceInfo info : infos)
                        info.refreshData();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // infos is read again on the UI thread because a reload may have replaced
                        // the list after the data refresh.
                        if (infos != null)
                            for (DeviceInfo info : infos)
                                info.refreshView();
                    }
                });
            }
        }, 2000, 2000);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling stops refreshes while paused, and the null marks the paused state that
        // onTaskPostExecute checks.
        if (timerUpdate != null) {
            Utils.logD("Cancel timer");
            timerUpdate.cancel();
            timerUpdate = null;
        }

        if (infos != null) {
            for (DeviceInfo info : infos)
                info.pause();
        }
    }

    /**
     * requestCode is the row position passed to startActivityForResult by LongClickListener, so a
     * pick made from the third row arrives with requestCode 2 and selects infos.get(2). The chosen
     * WidgetAction is stored as a string under that section's long-click key, so the next long
     * press on that row runs it without asking.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && infos != null) {
            DeviceInfo info = infos.get(requestCode);
            WidgetAction result = data.getParcelableExtra(PickActionActivity.EXTRA_RESULT);
            String value = StringizableWriter.toString(result);
            PreferencesUtil.putString(this, getLongClickPref(info), value);
        }
    }

    @Override
    public void onTaskPreExecute(AsyncTaskExt<Void, List<DeviceInfo>> task) {
    }

    @Override
    public void onTaskPostExecute(AsyncTaskExt<Void, List<DeviceInfo>> task, List<DeviceInfo> result, Throwable error) {
        if (error != null) {
            // A load failure is passed to the shared error handler and the rows shown so far stay
            // as they are.
            Utils.handleError(this, error, true, true);
        } else if (result != null) {
            infos = result;
            LinearLayout content = (LinearLayout) findViewById(R.id.content);
            content.removeAllViews();
            // i is the row position: it picks the alternating background (even rows dark-dark, odd
            // rows dark-light) and becomes the long-click listener's request code.
            int i = 0;
            for (DeviceInfo info : result) {
                // While the screen is resumed (timer running), each section is resumed before its
                // view is created and filled. Otherwise onResume resumes it later.
                if (timerUpdate != null)
                    info.resume();
                View view = info.getView();
                info.refreshView();
                view.setBackgroundColor((i % 2 == 0) ? Constants.BGCOLOR_DARK_DARK : Constants.BGCOLOR_DARK_LIGHT);
                view.setOnLongClickListener(new LongClickListener(i, info));
                content.addView(view, UIUtils.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A 1-pixel gray separator follows every row, the last one included.
                RelativeLayout separator = new RelativeLayout(this);
                separator.setBackgroundColor(0xff6D6D6D);
                content.addView(separator, UIUtils.MATCH_PARENT, 1);
                i++;
            }
        }
    }

    @Override
    public void selectorItemSelected(int position, SpinnerItem item, String gesture) {
        // The selector has only two entries, so any pick here switches to the software screen,
        // passing the gesture on to the transition.
        startActionAnim(MyActions.getInfoSoftware(this), gesture);
    }

    /**
     * Survives configuration changes through onRetainCustomNonConfigurationInstance; attach and
     * detach only swap which activity receives the task's callbacks.
     */
    public static class State {

        protected InfoTask task;

        public State(InfoDeviceActivity activity) {
            this.task = new InfoTask(activity, activity);
        }

        public void attach(InfoDeviceActivity activity) {
            task.setListener(activity);
        }

        public void detach() {
            task.setListener(null);
        }

    }

    /**
     * Loads the sections with forReport false, so each available section already holds fresh data
     * before onTaskPostExecute builds its view.
     */
    public static class InfoTask extends AsyncTaskExt<Void, List<DeviceInfo>> {

        protected ActivityExt activity;

        public InfoTask(ActivityExt activity, AsyncTaskExtListener<Void, List<DeviceInfo>> listener) {
            super(activity, "", listener, true);
            this.activity = activity;
        }

        @Override
        protected List<DeviceInfo> executeInBackground() throws Exception {
            return getDeviceInfo(activity, false);
        }

    }

    /**
     * Lists every candidate section in display order, then keeps only those whose isAvailable
     * returns true, refreshing their data first unless forReport is set. Camera rows come in two
     * passes: with two cameras the order is CameraInfo 0, CameraInfo 1, CamcorderInfo 0,
     * CamcorderInfo 1; with no cameras neither kind is added. External storage appears twice, once
     * with each flag value.
     */
    public static List<DeviceInfo> getDeviceInfo(ActivityExt activity, boolean forReport) {
        List<DeviceInfo> allInfos = new LinkedList<DeviceInfo>();
        allInfos.add(new BatteryInfo(activity));
        allInfos.add(new InternalStorageInfo(activity));
        allInfos.add(new ExternalStorageInfo(activity, false));
        allInfos.add(new ExternalStorageInfo(activity, true));
        allInfos.add(new CpuInfo(activity));
        allInfos.add(new MemoryInfo(activity));
        allInfos.add(new TelephonyInfo(activity));
        allInfos.add(new WifiInfo(activity));
        allInfos.add(new BluetoothInfo(activity));
        allInfos.add(new LocationInfo(activity));
        allInfos.add(new DisplayInfo(activity));
        allInfos.add(new AudioInfo(activity));
        allInfos.add(new AirplaneInfo(activity));
        allInfos.add(new SyncInfo(activity));
        allInfos.add(new NfcInfo(activity));
        int n = ApiHandler.getCamera(activity).getNumberOfCameras();
        for (int i = 0; i < n; i++)
            allInfos.add(new CameraInfo(activity, i));
        for (int i = 0; i < n; i++)
            allInfos.add(new CamcorderInfo(activity, i));
        allInfos.add(new InputInfo(activity));
        allInfos.add(new UsbInfo(activity));
        List<DeviceInfo> availableInfos = new LinkedList<DeviceInfo>();
        for (DeviceInfo info : allInfos) {
            try {
                if (info.isAvailable()) {
                    if (!forReport)
                        info.refreshData();
                    availableInfos.add(info);
                }
            } catch (Throwable t) {
                Utils.handleError(activity, t, true, false);
            }
        }
        return availableInfos;
    }

    /**
     * The key has the form deviceInfo:<id>:longclick; an empty value means no action has been
     * chosen for that section yet.
     */
    public static String getLongClickPref(DeviceInfo info) {
        return "deviceInfo:" + info.getId() + ":longclick";
    }

    /**
     * Same per-section key scheme as the long-click key, with the suffix invertprogressbar.
     */
    public static String getInvertProgressbarPref(DeviceInfo info) {
        return "deviceInfo:" + info.getId() + ":invertprogressbar";
    }

    /**
     * Created per row with that row's position and section; an inner class so it can start the
     * picker and read the activity's preferences.
     */
    public class LongClickListener implements OnLongClickListener {

        protected int position;

        protected DeviceInfo info;

        public LongClickListener(int position, DeviceInfo info) {
            this.position = position;
            this.info = info;
        }

        @Override
        public boolean onLongClick(View view) {
            boolean handled = false;

            Context context = InfoDeviceActivity.this;

            final String pref = PreferencesUtil.getString(context, getLongClickPref(info));
            // With no stored action the user is asked first, and only on confirmation is the
            // picker opened, limited to app screens, system settings and applications.
            if (Utils.isEmpty(pref)) {
                final Context activityContext = InfoDeviceActivity.this;
                UIUtils.confirmDialog(context, R.string.info_device_long_click_title, R.string.info_device_long_click_content, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activityContext, PickActionActivity.class);
                        intent.putExtra(PickActionActivity.EXTRA_TITLE, activityContext.getText(R.string.info_device_long_click_title));
                        intent.putExtra(PickActionActivity.EXTRA_FLAGS,
                                PickActionActivity.FLAG_ELIXIR_SCREENS | PickActionActivity.FLAG_SYSTEM_SETTINGS | PickActionActivity.FLAG_APPLICATIONS);
                        // The row position doubles as the request code that onActivityResult uses
                        // to find the section.
                        startActivityForResult(intent, position);
                    }
                });
            } else {
                // A stored action is read back from its string form and its PendingIntent is sent;
                // the click counts as handled only when the send succeeds, so showing the dialog
                // returns false.
                WidgetAction action = (WidgetAction) StringizableReader.readStringizable(pref, WidgetAction.class.getClassLoader());
                PendingIntent pendingIntent = action.generatePendingIntent(InfoDeviceActivity.this, null, 0);
                if (pendingIntent != null) {
                    try {
                        pendingIntent.send();
                        handled = true;
                    } catch (Exception e) {
                        Utils.log(e);
                    }
                }
            }
            return handled;
        }

    }

}
