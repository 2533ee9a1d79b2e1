/*
 * Shows the Bluetooth adapter's state as one device-information row, plus a tap menu and a tabbed
 * properties dialog. refreshData reads the adapter, the Bluetooth API data and the on/off toggle
 * into plain fields, and refreshView copies those fields into the widgets of the BluetoothView
 * made by getView. getView must run before refreshView, and refreshData before refreshView,
 * because refreshView reads both the view and the computed fields. The tap menu and
 * getPropertyItems query the adapter and APIs again on each call instead of using the cached
 * fields.
 */
package com.norbetra.android.elixir.information.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetra.android.elixir.ElixirApplication;
import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.information.DeviceInfo;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.BluetoothApi;
import com.norbetra.android.elixir.version.data.BluetoothData;
import com.norbetra.android.elixir.version.data.BluetoothDeviceData;
import com.norbetra.android.elixir.version.data.NetworkData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

/**
 * Device-information entry for the shared Bluetooth adapter; the left2, right1, right2 and
 * progress fields hold display values computed by refreshData between refreshes.
 */
public class BluetoothInfo extends DeviceInfo {

    /**
     * Taken from the application-wide field when the object is built, so a null adapter makes
     * isAvailable return false.
     */
    protected BluetoothAdapter adapter = ElixirApplication.bluetoothAdapter;
    protected BluetoothApi api;

    /**
     * Created lazily on the first refreshData; the tap menu's on/off item uses whatever toggle
     * that call stored.
     */
    protected OnOffToggle toggle;

    protected CharSequence left2;
    protected CharSequence right1;
    protected CharSequence right2;
    protected CharSequence progressText;

    protected int progress;
    protected boolean progressIndeterminate;

    protected BluetoothView view;

    public BluetoothInfo(ActivityExt activity) {
        super(activity);
        api = ApiHandler.getBluetooth(activity);
    }

    @Override
    public boolean isAvailable() {
        // Requires both the base class's condition and a present adapter, since every other method
        // dereferences adapter.
        return super.isAvailable() && adapter != null;
    }

    @Override
    public boolean show() {
        // Users can hide this row through the stored preference; it is shown when the preference
        // has never been set.
        return PreferencesUtil.getBoolean(activity, "deviceInfoShowBluetooth", true);
    }

    @Override
    public String getId() {
        return "bluetooth";
    }

    @Override
    public String getName() {
        return activity.getString(R.string.info_device_bluetooth);
    }

    @Override
    public View getView() {
        // A new view replaces the stored one on each call, so refreshView always writes into the
        // most recently created view.
        view = new BluetoothView();
        return view;
    }

    @Override
    public void refreshData() {
        if (toggle == null)
            toggle = Toggles.getBluetoothToggle(activity);

        BluetoothData data = api.getData(adapter);
        StateData stateData = toggle.getStateData();

        // The bar acts as an on/off indicator: on gives 100 and off gives 0, and refreshView sets
        // this as the secondary progress.
        progress = stateData.isOn() ? 100 : 0;
        // While the adapter is scanning for devices, the bar is switched to indeterminate to show
        // activity.
        progressIndeterminate = adapter.isDiscovering();
        progressText = stateData.label;

        right2 = data.getScanModeText();

        // The address and adapter name are only shown while the toggle reports on; when off, the
        // address becomes "-" and the name is cleared to null.
        if (stateData.isOn()) {
            left2 = Utils.coalesce(adapter.getAddress(), "-");
            right1 = data.getName();
        }
        else {
            left2 = "-";
            right1 = null;
        }
    }

    @Override
    public void refreshView() {
        view.progress.setSecondaryProgress(progress);
        view.progress.setIndeterminate(progressIndeterminate);
        view.textProgress.setText(progressText);

        // The left1 label is hidden exactly when left2 is null, so a label is never shown without
        // its value.
        view.left1.setVisibility(left2==null ? View.GONE : View.VISIBLE);
        UIUtil.setTextOrHide(view.left2, left2);

        UIUtil.setTextOrHide(view.right1, right1);
        view.right2.setText(right2);
    }

    @Override
    public List<PropertyDialog.Tab> getPropertyItems(boolean forReport, boolean includeSensitive) {
        List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();
        BluetoothData data = api.getData(adapter);
        List<PropertyItem> informationItems = new LinkedList<PropertyItem>();

        informationItems.addAll(data.getPropertyItems());
        // Discoverability and its timeout come from the API rather than from the data object, and
        // are appended after the data's own items.
        new PropertyItem(activity, R.string.bluetooth_discoverability).value(api.getDiscoverability()).help(R.string.bluetooth_discoverability_help).add(informationItems);
        new PropertyItem(activity, R.string.bluetooth_discoverability_timeout).value(api.getDiscoverabilityTimeout()).help(R.string.bluetooth_discoverability_timeout_help).add(informationItems);
        tabs.add(new PropertyDialog.Tab(R.string.information, informationItems));

        List<BluetoothDeviceData> bondedDevicesData = data.getBondedDevices();
        if (bondedDevicesData != null && !bondedDevicesData.isEmpty()) {
            List<PropertyItem> bondedItems = new LinkedList<PropertyItem>();
            for (BluetoothDeviceData deviceData : bondedDevicesData) {
                // Each bonded device becomes one item titled with its name that nests that
                // device's property items.
                new PropertyItem(activity, deviceData.getName(), deviceData.getPropertyItems(), false).add(bondedItems);
            }
            tabs.add(new PropertyDialog.Tab(R.string.bluetooth_bonded_devices, bondedItems));
        }

        NetworkData networkData = ApiHandler.getNet(activity).getBluetoothNetworkData();
        if (networkData != null) {
            List<PropertyItem> networkItems = networkData.getPropertyItems();
            tabs.add(new PropertyDialog.Tab(R.string.network, networkItems));
        }

        return tabs;
    }

    /**
     * View to display bluetooth information.
     */
    public class BluetoothView extends LinearLayout {

        /**
         * Widget references looked up once in the constructor from the inflated layout;
         * refreshView writes into them.
         */
        protected TextView textProgress;
        protected ProgressBar progress;

        protected TextView left1;
        protected TextView left2;
        protected TextView right1;
        protected TextView right2;

        public BluetoothView() {
            super(activity);
            // Inflating with this as the root and attach set to true puts the layout's widgets
            // inside this LinearLayout, so findViewById below can find them.
            LayoutInflater.from(activity).inflate(R.layout.item_info_device_bluetooth, this, true);

            textProgress = (TextView) findViewById(R.id.text_progress);
            progress = (ProgressBar) findViewById(R.id.progress);

            left1 = (TextView) findViewById(R.id.text_left1);
            left2 = (TextView) findViewById(R.id.text_left2);
            right1 = (TextView) findViewById(R.id.text_right1);
            right2 = (TextView) findViewById(R.id.text_right2);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Actions actions = ApiHandler.getActions(activity);
                    QuickAction qa = new QuickAction(activity);
                    qa.addItem(new CategoryItem(activity.getString(R.string.category_change)));
                    // Adds a single toggle item that uses the turn-off or turn-on label, based on
                    // the toggle's state.
                    addToogleAction(qa, toggle, R.string.info_device_bluetooth_turn_off, R.string.info_device_bluetooth_turn_on);

                    // Discoverability and discovery items are offered only while the adapter is
                    // enabled; whether start or cancel appears depends on the scanning state at
                    // the moment of the tap.
                    if (adapter.isEnabled()) {
                        // Fires the platform's request-discoverable intent, which lets the system
                        // ask the user to make the device visible.
                        qa.addItem(UIUtil.toItem(activity.getString(R.string.info_device_bluetooth_make_discoverable), new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE)));
                        if (adapter.isDiscovering())
                            qa.addItem(new TextItem(activity.getString(R.string.info_device_bluetooth_cancel_discovery),
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            adapter.cancelDiscovery();
                                        }
                                    }));
                        else
                            qa.addItem(new TextItem(activity.getString(R.string.info_device_bluetooth_start_discovery),
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            adapter.startDiscovery();
                                        }
                                    }));
                    }

                    qa.addItem(new CategoryItem(activity.getString(R.string.category_open)));
                    // Opens the properties dialog, which is filled from getPropertyItems of this
                    // outer instance.
                    qa.addItem(UIUtils.toItem(new PropertiesTask(activity, new PropertyDialog.PropertiesListener(activity), BluetoothInfo.this)));
                    qa.addItem(UIUtil.toItem(activity, actions.getBluetoothSettings()));
                    qa.addItem(new CategoryItem(activity.getString(R.string.category_settings)));
                    addClearLongClickAction(qa);
                    // The menu is rebuilt on every tap, so its items reflect the adapter state at
                    // that moment.
                    qa.show(v, true);
                }
            });
        }


    }

}
