/*
 * Shows the Wi-Fi state on one card: a signal-strength bar, IP address, link speed, SSID and
 * network state. refreshData gets the Wi-Fi toggle on its first call and reads WifiApi and NetApi
 * into fields. refreshView pushes those fields into the WifiView from getView, so refreshData and
 * getView must both run first. The click menu reuses the toggle that refreshData stored.
 * getPropertyItems builds the detail tabs, and includeSensitive decides whether hostname, DHCP and
 * scan-result data appear.
 */
package com.norbetra.android.elixir.information.device;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.PropertyAdapter;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.information.DeviceInfo;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.NetApi;
import com.norbetra.android.elixir.version.api.WifiApi;
import com.norbetra.android.elixir.version.data.DhcpData;
import com.norbetra.android.elixir.version.data.NetworkData;
import com.norbetra.android.elixir.version.data.ScanResultData;
import com.norbetra.android.elixir.version.data.WifiData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.popup.QuickAction;

import java.util.LinkedList;
import java.util.List;

public class WifiInfo extends DeviceInfo {

    protected WifiApi api;

    protected WifiView view;

    /**
     * progress is the bar value, either the RSSI percentage or 0. progressText is either that
     * number with "%" or the toggle's state label.
     */
    protected int progress;
    protected CharSequence progressText;

    protected CharSequence left1;
    protected CharSequence left2;
    protected CharSequence right1;
    protected CharSequence right2;

    /**
     * Supplies the Wi-Fi network state shown as right2.
     */
    protected NetApi netApi;

    /**
     * Set on the first refreshData call and kept afterwards. The click menu's Wi-Fi on/off entry
     * uses the same instance.
     */
    protected OnOffToggle toggle;

    public WifiInfo(ActivityExt activity) {
        super(activity);
        this.api = ApiHandler.getWifi(activity);
        this.netApi = ApiHandler.getNet(activity);
    }

    @Override
    public boolean show() {
        return PreferencesUtil.getBoolean(activity, "deviceInfoShowWifi", true);
    }

    @Override
    public String getId() {
        return "wifi";
    }

    @Override
    public String getName() {
        return activity.getString(R.string.info_device_wifi);
    }

    @Override
    public View getView() {
        this.view = new WifiView();
        return view;
    }

    @Override
    public void refreshData() {
        // The toggle is created once and reused on later refreshes.
        if (toggle == null)
            toggle = Toggles.getWifiToggle(activity);
        StateData stateData = toggle.getStateData();
        WifiData data = api.getWifiData();

        // Signal strength is shown only when the toggle reports on and WifiData exists. For
        // example, an RSSI percent of 72 gives a bar at 72 and the text "72%". Otherwise the bar
        // drops to 0 and the text is the toggle's state label.
        if (stateData.isOn() && data != null) {
            progress = data.getRssiPercent();
            progressText = progress + "%";
        } else {
            progress = 0;
            progressText = stateData.label;
        }

        // Without WifiData the three texts become empty strings, so values from an earlier refresh
        // do not linger.
        if (data != null) {
            left1 = StringUtil.fromHtml("<b>" + activity.getString(R.string.info_device_wifi_ip) + "</b> "
                    + data.getIpAddressString());
            left2 = StringUtil.fromHtml("<b>" + activity.getString(R.string.info_device_wifi_linkspeed) + "</b> "
                    + data.getLinkSpeedString());
            right1 = data.getSSID();
        } else {
            left1 = "";
            left2 = "";
            right1 = "";
        }

        NetworkData netData = netApi.getWifiNetworkData();
        // right2 does not depend on WifiData; it is empty only when NetApi has no Wi-Fi network
        // data.
        right2 = netData != null ? netData.getStateString() : "";
    }

    @Override
    public void refreshView() {
        // The value is written to the bar's secondary progress, not its primary progress.
        view.progress.setSecondaryProgress(progress);
        view.textProgress.setText(progressText);
        view.left1.setText(left1);
        view.left2.setText(left2);
        view.right1.setText(right1);
        view.right2.setText(right2);
    }

    /**
     * Inflates the Wi-Fi item layout into itself and caches the progress bar and five text views
     * for refreshView.
     */
    public class WifiView extends LinearLayout {

        protected TextView textProgress;
        protected ProgressBar progress;
        protected TextView left1;
        protected TextView right1;
        protected TextView left2;
        protected TextView right2;

        public WifiView() {
            super(activity);
            LayoutInflater.from(activity).inflate(R.layout.item_info_device_wifi, this, true);

            textProgress = (TextView) findViewById(R.id.text_progress);
            progress = (ProgressBar) findViewById(R.id.progress);
            left1 = (TextView) findViewById(R.id.text_left1);
            right1 = (TextView) findViewById(R.id.text_right1);
            left2 = (TextView) findViewById(R.id.text_left2);
            right2 = (TextView) findViewById(R.id.text_right2);

            // The popup has three groups. "Change" holds Wi-Fi, hotspot and USB tethering toggles,
            // each with its own off and on label. "Open" holds properties and three system
            // settings screens. "Settings" holds the base class's clear action.
            setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Actions actions = ApiHandler.getActions(activity);

                    QuickAction qa = new QuickAction(activity);

                    qa.addItem(new CategoryItem(activity.getString(R.string.category_change)));
                    // Uses the toggle field stored by refreshData, while the hotspot and tethering
                    // toggles are fetched anew on every click.
                    addToogleAction(qa, toggle, R.string.info_device_wifi_turn_off, R.string.info_device_wifi_turn_on);
                    addToogleAction(qa, Toggles.getWifiApToggle(activity), R.string.info_device_wifi_turn_ap_off,
                            R.string.info_device_wifi_turn_ap_on);
                    addToogleAction(qa, Toggles.getUsbTetheringToggle(activity),
                            R.string.info_device_wifi_turn_tethering_off, R.string.info_device_wifi_turn_tethering_on);

                    qa.addItem(new CategoryItem(activity.getString(R.string.category_open)));
                    qa.addItem(UIUtils.toItem(new PropertiesTask(activity,
                            new PropertyDialog.PropertiesListener(activity), WifiInfo.this)));
                    qa.addItem(UIUtil.toItem(activity, actions.getWifiSettings()));
                    qa.addItem(UIUtil.toItem(activity, actions.getWifiIpSettings()));
                    qa.addItem(UIUtil.toItem(activity, actions.getWirelessSettings()));

                    qa.addItem(new CategoryItem(activity.getString(R.string.category_settings)));
                    addClearLongClickAction(qa);
                    qa.show(v, true);
                }
            });
        }
    }

    /**
     * forReport is not used. Each section becomes a tab only when it has content.
     */
    @Override
    public List<PropertyDialog.Tab> getPropertyItems(boolean forReport, boolean includeSensitive) {
        List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();

        List<PropertyAdapter.PropertyItem> informationItems = new LinkedList<PropertyAdapter.PropertyItem>();
        // The hostname is included only with includeSensitive. The sleep policy is always
        // attempted, and WifiData adds its own items using the same flag.
        if (includeSensitive)
            new PropertyAdapter.PropertyItem(activity, R.string.wifi_hostname).value(api.getHostname()).setLong()
                    .help(R.string.wifi_hostname_help).add(informationItems);
        new PropertyAdapter.PropertyItem(activity, R.string.wifi_sleep_policy).value(api.getWifiSleepPolicy())
                .help(R.string.wifi_sleep_policy_help).add(informationItems);
        WifiData wifiData = api.getWifiData();
        if (wifiData != null)
            informationItems.addAll(wifiData.getPropertyItems(includeSensitive));
        // The Information tab is added only if at least one item was collected.
        if (!informationItems.isEmpty())
            tabs.add(new PropertyDialog.Tab(R.string.information, informationItems));

        // DHCP details appear only when sensitive data is requested and the API returns DHCP data.
        if (includeSensitive) {
            DhcpData dhcpData = api.getDhcpData();
            if (dhcpData != null)
                tabs.add(new PropertyDialog.Tab(R.string.dhcp, dhcpData.getPropertyItems()));
        }

        // Scan results are likewise sensitive. They get a tab only when at least one result
        // exists.
        if (includeSensitive) {
            List<ScanResultData> scanResultData = api.getScanResultData();
            if (!scanResultData.isEmpty()) {
                List<PropertyAdapter.PropertyItem> scanResultItems = new LinkedList<PropertyAdapter.PropertyItem>();
                // Each scan result becomes one entry titled by its SSID, with that result's own
                // property items nested inside it.
                for (ScanResultData result : scanResultData)
                    scanResultItems.add(new PropertyAdapter.PropertyItem(activity, result.getSSID(),
                            result.getPropertyItems(), true));
                tabs.add(new PropertyDialog.Tab(R.string.scanresult_last_scanresults, scanResultItems));
            }
        }

        // The Network tab appears only when NetApi has Wi-Fi network data.
        NetworkData networkData = ApiHandler.getNet(activity).getWifiNetworkData();
        if (networkData != null) {
            List<PropertyAdapter.PropertyItem> networkItems = networkData.getPropertyItems();
            tabs.add(new PropertyDialog.Tab(R.string.network, networkItems));
        }

        // Received and transmitted byte and packet counters are grouped into the statistics tab,
        // which is added only if any item was collected.
        List<PropertyAdapter.PropertyItem> statItems = new LinkedList<PropertyAdapter.PropertyItem>();
        new PropertyAdapter.PropertyItem(activity, R.string.stat_received_bytes).value(api.getReceivedBytes())
                .help(R.string.stat_received_bytes_help).add(statItems);
        new PropertyAdapter.PropertyItem(activity, R.string.stat_received_packets).value(api.getReceivedPackets())
                .help(R.string.stat_received_packets_help).add(statItems);
        new PropertyAdapter.PropertyItem(activity, R.string.stat_transmitted_bytes).value(api.getTransmittedBytes())
                .help(R.string.stat_transmitted_bytes_help).add(statItems);
        new PropertyAdapter.PropertyItem(activity, R.string.stat_transmitted_packets).value(api.getTransmittedPackets())
                .help(R.string.stat_transmitted_packets_help).add(statItems);
        if (!statItems.isEmpty())
            tabs.add(new PropertyDialog.Tab(R.string.stat, statItems));

        return tabs;
    }

}
