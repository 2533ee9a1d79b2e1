/*
 * Lists the saved Wi-Fi networks that appear in the latest scan and lets the user switch between
 * them or turn Wi-Fi off. When Wi-Fi is off, onCreate starts a toggle to turn it on and builds no
 * list. Otherwise a State holds a NetworksTask that matches scan results to configured networks in
 * the background. The task reports back through onTaskPostExecute, which fills the ListView and
 * wires up the click handler. The State is carried across configuration changes, so a recreated
 * activity reattaches to the running task instead of scanning again.
 */
package com.norbetra.android.elixir.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.tasks.ToggleTask;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.version.data.v7.WifiData7;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.list.ItemAdapter;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.ui.task.AsyncTaskExt.AsyncTaskExtListener;
import com.norbetra.android.util.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WifiSelectorActivity extends ActivityExt implements AsyncTaskExtListener<Void, List<WifiSelectorActivity.NetworkData>> {

    protected ListView content;
    /**
     * Holds the background task; onRetainCustomNonConfigurationInstance hands it on to the next
     * instance.
     */
    protected State state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        boolean wifiEnabled = wifiManager.isWifiEnabled();
        // With Wi-Fi off, no layout is set and no scan runs; the toggle task's listener finishes
        // the activity once Wi-Fi has been switched on.
        if (!wifiEnabled) {
            toggleWiFi(true);
            return;
        }

        CommonUIUtils.setFinishOnTouchOutside(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_wifi_selector);

        content = (ListView) findViewById(R.id.content);

        // A retained State means this is a configuration change, so its task is reused and its
        // listener is pointed at this instance rather than starting a new scan.
        Object object = getLastCustomNonConfigurationInstance();
        if(object != null && object instanceof State) {
            state = (State)object;
            state.attach(this);
        } else {
            state = new State(this);
            state.task.execute();
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        if(state != null) {
            // Clearing the listener stops the task from calling back into the instance that is
            // being replaced.
            state.detach();
        }
        return state;
    }

    @Override
    public void onTaskPostExecute(AsyncTaskExt<Void, List<NetworkData>> task, List<NetworkData> data,
            Throwable throwable) {
        if (throwable != null) {
            Utils.handleError(this, throwable, true, true);
        } else {
            if (data != null) {
                List<TextItem> items = new LinkedList<TextItem>();

                for (NetworkData networkData : data) {
                    StringBuilder text = new StringBuilder();
                    text.append(networkData.ssid);
                    // A percent of -1 gets no suffix, so the label is just the SSID; otherwise it
                    // reads like "Home - 72%".
                    int percent = networkData.getPercent();
                    if (percent != -1) {
                        text.append(" - ").append(percent).append("%");
                    }
                    TextItem item = new TextItem(text.toString());
                    item.setTag(networkData);
                    // Marks the network the device is currently connected to.
                    if (networkData.isCurrent()) {
                        item.selected = true;
                    }
                    items.add(item);
                }

                // This last row carries no tag, so a click on it reads a null NetworkData and
                // turns Wi-Fi off.
                TextItem item = new TextItem(getString(R.string.wifi_selector_turn_wifi_off));
                items.add(item);

                final ItemAdapter<TextItem> adapter = new ItemAdapter<TextItem>(this, items).setDark(false);
                content.setAdapter(adapter);

                content.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        TextItem item = adapter.getItem(position);
                        NetworkData networkData = (NetworkData) item.getTag();
                        try {
                            if (networkData == null) {
                                toggleWiFi(false);
                            } else {
                                // Picking the network already in use changes nothing and only
                                // closes the selector.
                                if (networkData.isCurrent()) {
                                    finish();
                                } else {
                                    WifiManager wifiManager = (WifiManager) getApplicationContext()
                                            .getSystemService(Context.WIFI_SERVICE);
                                    // Disconnects, enables the chosen saved network by its
                                    // networkId, and reconnects before closing; an exception from
                                    // any of these calls goes to Utils.handleError.
                                    wifiManager.disconnect();
                                    wifiManager.enableNetwork(networkData.config.networkId, true);
                                    wifiManager.reconnect();
                                    finish();
                                }
                            }
                        } catch (Throwable t) {
                            Utils.handleError(view.getContext(), t, false, true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs the Wi-Fi toggle with 1 to turn Wi-Fi on or 0 to turn it off; on success the activity
     * finishes, and on failure the error is reported.
     */
    protected void toggleWiFi(boolean wifiEnabled) {
        ToggleTask task = new ToggleTask(this, null, Toggles.getWifiToggle(this),
                wifiEnabled ? 1 : 0);
        task.setListener(new AsyncTaskExtListener<Void, String>() {

            @Override
            public void onTaskPreExecute(AsyncTaskExt<Void, String> task) {
                // Empty
            }

            @Override
            public void onTaskPostExecute(AsyncTaskExt<Void, String> task, String data,
                    Throwable t) {
                if (t != null) {
                    Utils.handleError(WifiSelectorActivity.this, t, true, true);
                } else {
                    finish();
                }
            }
        });
        task.execute();
    }

    @Override
    public void onTaskPreExecute(AsyncTaskExt<Void, List<NetworkData>> task) {

    }

    /**
     * One saved network seen in the scan: its SSID as returned by WifiData7.fixSSID, the strongest
     * signal level seen for it, and its configuration, whose networkId and status drive connecting
     * and isCurrent.
     */
    public static class NetworkData implements Comparable<NetworkData> {

        String ssid;
        Integer level;
        WifiConfiguration config;

        public NetworkData(WifiConfiguration config) {
            ssid = WifiData7.fixSSID(config.SSID);
            this.config = config;
        }

        public void setLevel(int level) {
            // Keeps the highest level across scan results with the same SSID: -70 then -55 gives
            // -55, while -55 then -70 stays at -55.
            if (this.level == null || this.level < level) {
                this.level = level;
            }
        }

        public int getPercent() {
            return WifiData7.getRssiPercent(level);
        }

        public boolean isCurrent() {
            return config.status == WifiConfiguration.Status.CURRENT;
        }

        /**
         * The current network sorts ahead of all others, and the rest are ordered by getPercent,
         * strongest first.
         */
        @Override
        public int compareTo(NetworkData another) {
            if (isCurrent()) {
                return -1;
            } else if (another.isCurrent()) {
                return 1;
            } else {
                // With this network at 50% and the other at 80%, the result is 30, which is
                // positive, so this one sorts after the stronger one.
                return another.getPercent() - getPercent();
            }
        }
    }

    /**
     * Builds the network list off the main thread, keeping only configured networks that also
     * appear in the scan results, one entry per SSID, sorted by NetworkData.compareTo.
     */
    private static class NetworksTask extends AsyncTaskExt<Void, List<NetworkData>> {

        NetworksTask(Context context, AsyncTaskExtListener<Void, List<NetworkData>> listener) {
            super(context, "", listener, true);
        }

        @Override
        protected List<NetworkData> executeInBackground() throws Exception {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            List<ScanResult> results = wifiManager.getScanResults();
            List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();

            List<NetworkData> data = new LinkedList<>();
            Map<String, NetworkData> dataMap = new HashMap<String, WifiSelectorActivity.NetworkData>();
            // If either list is null or empty, the result is an empty list rather than null.
            if (Utils.notEmpty(results) && Utils.notEmpty(configs)) {
                // Keyed by the fixed SSID; when two configurations share one, the later one in the
                // list wins.
                Map<String, WifiConfiguration> configMap = new HashMap<String, WifiConfiguration>();
                for (WifiConfiguration config : configs) {
                    String ssid = WifiData7.fixSSID(config.SSID);
                    if (ssid != null) {
                        configMap.put(ssid, config);
                    }
                }

                for (ScanResult result : results) {
                    // Scan results are looked up by their SSID as reported, and results with no
                    // matching key are skipped.
                    WifiConfiguration config = configMap.get(result.SSID);
                    if (config != null) {
                        // Several results for one SSID, such as from multiple access points, share
                        // a single entry whose level is the best among them.
                        NetworkData networkData = dataMap.get(result.SSID);
                        if (networkData == null) {
                            networkData = new NetworkData(config);
                            data.add(networkData);
                            dataMap.put(result.SSID, networkData);
                        }
                        networkData.setLevel(result.level);
                    }
                }
            }
            Collections.sort(data);
            return data;
        }
    }

    /**
     * Carried across configuration changes as the retained non-configuration instance; attach and
     * detach switch which activity receives the task's result.
     */
    public static class State {

        protected NetworksTask task;

        State(WifiSelectorActivity activity) {
            task = new NetworksTask(activity, activity);
        }

        public void attach(WifiSelectorActivity activity) {
            task.setListener(activity);
        }

        public void detach() {
            task.setListener(null);
        }
    }

}
