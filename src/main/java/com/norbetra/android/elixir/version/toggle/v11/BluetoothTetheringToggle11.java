/*
 * Reads and switches Bluetooth tethering through a profile proxy that the adapter hands over
 * asynchronously, calling isTetheringOn and setBluetoothTethering by reflection. getState blocks
 * for up to about a second while a listener fills a BooleanContainer, and it shares a proxy slot
 * and a closed flag with that listener under one lock, so the proxy is closed whether it arrives
 * before or after the wait ends. setState first turns Bluetooth on and saves its earlier state in
 * preferences, so that turning tethering off can restore it.
 */
package com.norbetra.android.elixir.version.toggle.v11;

import android.bluetooth.BluetoothProfile;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.BluetoothTetheringToggle7;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.types.BluetoothTetheringToggleType;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

import java.lang.reflect.Method;

public class BluetoothTetheringToggle11 extends BluetoothTetheringToggle7 {

    /**
     * Profile id passed to both getProfileProxy and closeProfileProxy.
     */
    private static int PAN_PROFILE = 5;

    /**
     * Preference key holding whether Bluetooth was on just before tethering was turned on.
     */
    public static String PROP_BLUETOOTH_TETHERING_BLUETOOTH_STATE = "_bluetooth_tethering_bluetooth_state";

    @Override
    public void displayAvailabilityInfo(boolean addToDesktop) {
        CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_no_bluetooth_adapter, null, null);
    }

    @Override
    public Integer getImportantMessage() {
        return R.string.toggle_bluetooth_tethering_important;
    }

    @Override
    public int getState() {
        if (adapter == null)
            return STATE_UNKNOWN;

        // Single-element arrays let the anonymous listener write the result and the proxy back
        // into this method's locals, and the proxy array also serves as the lock.
        final BooleanContainer value = new BooleanContainer();
        final BluetoothProfile[] proxy = new BluetoothProfile[1];
        final boolean[] closed = new boolean[1];

        boolean ok = adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {

            @Override
            public void onServiceDisconnected(int profile) {
            }

            @Override
            public void onServiceConnected(int profile, BluetoothProfile profileProxy) {
                Utils.logI("Profile proxy connected");
                synchronized (proxy) {
                    // If getState has already stopped waiting and set closed, nothing else will
                    // release this proxy, so it is closed here and no reading is taken.
                    if (closed[0]) {
                        adapter.closeProfileProxy(PAN_PROFILE, profileProxy);
                        return;
                    }
                    proxy[0] = profileProxy;
                }
                try {
                    Method isOnMethod = profileProxy.getClass().getMethod("isTetheringOn");
                    boolean valueB = (Boolean) isOnMethod.invoke(profileProxy);
                    value.setValue(valueB);
                } catch (Throwable e) {
                    Utils.log(e);
                    value.setError();
                }
            }
        }, PAN_PROFILE);

        // A false return means the proxy request failed, so there is no callback to wait for.
        if (!ok)
            return STATE_UNKNOWN;

        // Wait up to about one second for the proxy to report the state
        int i = 0;
        while (!value.isFinished()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            // Ten rounds of 100 ms cap the wait at about one second, and an interrupted sleep
            // still counts as a round, so the loop always ends after ten passes.
            if (++i >= 10)
                break;
        }

        // The proxy is still null if the connection did not arrive in time, and then the listener
        // closes it when it arrives.
        try {
            // Close the profile proxy after use
            synchronized (proxy) {
                // This flag is set under the same lock the listener checks, so a proxy that
                // arrives after this point is closed by the listener.
                closed[0] = true;
                if (proxy[0] != null) {
                    Utils.logI("Close profile proxy");
                    adapter.closeProfileProxy(PAN_PROFILE, proxy[0]);
                }
            }
        } catch (Exception e) {
        }

        // A null value with no error means the wait timed out, and that case is reported as
        // unknown just like a failed reflective call.
        if (value.hasError || value.value == null)
            return STATE_UNKNOWN;
        else
            return generateStateFromBoolean(value.value);
    }

    @Override
    public boolean canChangeState() {
        return (adapter != null);
    }

    /**
     * Result slot filled by the proxy listener: value stays null until an answer arrives, and
     * hasError marks a failed reflective call.
     */
    public static class BooleanContainer {

        protected Boolean value;
        protected boolean hasError = false;

        public void setValue(boolean value) {
            this.value = value;
        }

        public void setError() {
            this.hasError = true;
        }

        public boolean isFinished() {
            // Lets the polling loop stop early once either an answer or an error has been
            // recorded.
            return (value != null || hasError);
        }

    }

    @Override
    public String setState(final boolean on) {
        try {
            OnOffToggle bluetoothToggle = Toggles.getBluetoothToggle(context);
            boolean bluetoothState = bluetoothToggle.isOn();

            // Turning tethering on stores the current Bluetooth state and switches Bluetooth on if
            // it is off. Turning it off switches Bluetooth off only when it was off before
            // tethering started and is on now, and the default true keeps Bluetooth on when
            // nothing was stored. For example, a stored false with Bluetooth on means
            // setState(false) turns Bluetooth off.
            if (on) {
                PreferencesUtil.putBoolean(context, PROP_BLUETOOTH_TETHERING_BLUETOOTH_STATE, bluetoothState);
                if (!bluetoothState)
                    bluetoothToggle.setState(true);
            } else {
                boolean lastBluetoothState = PreferencesUtil.getBoolean(context, PROP_BLUETOOTH_TETHERING_BLUETOOTH_STATE, true);
                if (!lastBluetoothState && bluetoothState)
                    bluetoothToggle.setState(false);
            }

            if (adapter != null) {
                boolean ok = adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {

                    @Override
                    public void onServiceDisconnected(int profile) {
                    }

                    @Override
                    public void onServiceConnected(int profile, BluetoothProfile proxy) {
                        try {
                            // The request runs inside the listener, so setState returns before
                            // tethering changes; the extra thread refreshes widgets of the
                            // tethering type after 5000 ms.
                            Method tetherMethod = proxy.getClass().getMethod("setBluetoothTethering", boolean.class);
                            tetherMethod.invoke(proxy, on);
                            Thread thread = new Thread() {

                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(5000);
                                        WidgetBroadcastReceiver.refreshWidgetsForTypes(BluetoothTetheringToggleType.INSTANCE);
                                    } catch (Throwable e) {
                                        Utils.log(e);
                                    }
                                }
                            };
                            thread.start();
                        } catch (Throwable e) {
                            Utils.log(e);
                        } finally {
                            // This runs whether or not reflection succeeded, so each proxy opened
                            // by setState is released after one use.
                            adapter.closeProfileProxy(profile, proxy);
                        }
                    }
                }, PAN_PROFILE);
                if (!ok)
                    Utils.logW("Can't get profile proxy");
            }
        } catch (Throwable e) {
            Utils.log(e);
        }
        // Failures are logged rather than thrown, and null is returned in every case.
        return null;
    }

    @Override
    public StartActivityWidgetAction getSettings() {
        return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getTetheringSettings());
    }

}
