/*
 * Receives app-wide broadcasts and dispatches on the intent action: change notices, boot,
 * shutdown, volume profile changes, power plug events and requests to run a widget action. For
 * ACTION_CHANGED notices it branches on the type extra. A notice whose package extra differs from
 * this package first copies the sent state into local preferences or toggles, and the branches
 * then refresh the widgets of the affected type. createChangedBroadcast builds those notices, and
 * createExecuteActionIntent builds the execute requests that onReceive decodes from their two
 * string extras.
 */
package com.norbetra.android.elixir;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.version.api.v14.AudioApi14;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.LockToggle7;
import com.norbetra.android.elixir.version.toggle.v7.StayAwakeToggle7;
import com.norbetra.android.elixir.volume.VolumeProfiles;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.WidgetUpdateService;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.types.AbstractTrafficType;
import com.norbetra.android.elixir.widgets.types.BatteryTimeType;
import com.norbetra.android.elixir.widgets.types.LockToggleType;
import com.norbetra.android.elixir.widgets.types.MobileTrafficType;
import com.norbetra.android.elixir.widgets.types.StayAwakeToggleType;
import com.norbetra.android.elixir.widgets.types.VolumeToggleType;
import com.norbetra.android.elixir.widgets.types.WifiTrafficType;
import com.norbetra.android.elixir.widgets.util.WidgetCache;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.util.Utils;

import java.util.ArrayList;

public class GlobalBroadcastReceiver extends BroadcastReceiver {

    /**
     * Action of the change notices built by createChangedBroadcast; the type extra tells which
     * kind of state changed.
     */
    public static String ACTION_CHANGED = "com.norbetra.android.elixir.global.CHANGED";

    public static String EXTRA_PACKAGE = "package";
    public static String EXTRA_TYPE = "type";
    public static String EXTRA_TIME = "time";

    public static String ACTION_EXECUTE_ACTION = "com.norbetra.android.elixir.global.EXECUTE_ACTION";

    public static String EXTRA_ACTION = "action";
    public static String EXTRA_WIDGET_ID = "widgetId";
    
    /**
     * Preference keys for the System.currentTimeMillis() time of the last power connect and
     * disconnect, written in onReceive.
     */
    public static String PREF_POWER_CONNECTED_TS = "_powerConnectedTs";
    public static String PREF_POWER_DISCONNECTED_TS = "_powerDisconnectedTs";

    @Override
    public void onReceive(Context c, Intent intent) {
        String action = intent.getAction();
        Utils.logI("Global broadcast received: " + action);

        if (action.equals(ACTION_CHANGED)) {
            String type = intent.getStringExtra(EXTRA_TYPE);
            long time = intent.getLongExtra(EXTRA_TIME, 0);
            // sentByMe is true only when the package extra equals this app's package name; the
            // branches below re-apply state only from other senders, since this app already holds
            // its own changes.
            boolean sentByMe = Utils.equals(intent.getStringExtra(EXTRA_PACKAGE), c.getPackageName());

            // The time defaults to 0 when the extra is missing, so the logged delay then equals
            // the current epoch time in ms.
            Utils.logI("Was sent at " + time + ", " + (System.currentTimeMillis() - time) + " ms before, by " + (sentByMe ? "me" : "others"));

            if (type != null) {
                if (type.equals(AudioApi14.TYPE_RING_VOLUME_CHANGED)) {
                    if (!sentByMe) {
                        // -1 marks a missing volume extra; the stored ring volume is then left as
                        // is, but the volume widgets are still refreshed.
                        int volume = intent.getIntExtra(AudioApi14.EXTRA_VOLUME, -1);
                        if (volume != -1) {
                            PreferencesUtil.putInt(c, AudioApi14.PREF_STREAM_RING_VOLUME, volume);
                        }
                    }

                    WidgetBroadcastReceiver.refreshWidgetsForTypes(VolumeToggleType.INSTANCE);
                } else if (type.equals(LockToggle7.TYPE_STATE_CHANGED)) {
                    if (!sentByMe) {
                        // A missing state defaults to on, and the toggle is set only when it
                        // differs from the current state; errors go to handleError so the widget
                        // refresh below still runs.
                        boolean state = intent.getBooleanExtra(LockToggle7.EXTRA_STATE, true);
                        LockToggle7 toggle = Toggles.getLockToggle(c);
                        if (toggle.isOn() != state) {
                            try {
                                toggle.setState(state, false);
                            } catch (Exception e) {
                                Utils.handleError(c, e, true, false);
                            }
                        }
                    }

                    WidgetBroadcastReceiver.refreshWidgetsForTypes(LockToggleType.INSTANCE);
                } else if (type.equals(StayAwakeToggle7.TYPE_STATE_CHANGED)) {
                    if (!sentByMe) {
                        // A missing state defaults to 0, and as with the lock toggle, the state is
                        // written only when it differs and failures do not stop the refresh.
                        int state = intent.getIntExtra(StayAwakeToggle7.EXTRA_STATE, 0);
                        StayAwakeToggle7 toggle = Toggles.getStayAwakeToggle(c, "");
                        if (toggle.getState() != state) {
                            try {
                                toggle.setState(state, null, false);
                            } catch (Exception e) {
                                Utils.handleError(c, e, true, false);
                            }
                        }
                    }

                    WidgetBroadcastReceiver.refreshWidgetsForTypes(StayAwakeToggleType.INSTANCE);
                } else if (type.endsWith("_TRAFFIC_PREF_CHANGED")) {
                    if (!sentByMe) {
                        // The prefix ends at the first underscore found from index 1, which skips
                        // a leading underscore: a type of "_mobile_TRAFFIC_PREF_CHANGED" yields
                        // "_mobile".
                        String prefPrefix = type.substring(0, type.indexOf("_", 1));

                        // Each point is rebuilt from a string extra named by the prefix plus a
                        // fixed suffix, e.g. "_mobileTrafficResetPoint" for the reset point.
                        AbstractTrafficType.TrafficPoint resetTrafficPoint = new AbstractTrafficType.TrafficPoint(intent.getStringExtra(prefPrefix + "TrafficResetPoint"));
                        AbstractTrafficType.TrafficPoint earlierTotal = new AbstractTrafficType.TrafficPoint(intent.getStringExtra(prefPrefix + "TrafficEarlier"));
                        AbstractTrafficType.TrafficPoint currentTotalTrafficPoint = new AbstractTrafficType.TrafficPoint(intent.getStringExtra(prefPrefix + "TrafficCurrent"));

                        AbstractTrafficType.setTrafficPoints(c, prefPrefix, resetTrafficPoint, earlierTotal, currentTotalTrafficPoint, false);

                        // Any prefix other than "_mobile" refreshes the Wi-Fi traffic widgets;
                        // unlike the other types, a notice from this app refreshes nothing here.
                        WidgetBroadcastReceiver.refreshWidgetsForTypes(prefPrefix.equals("_mobile") ? MobileTrafficType.INSTANCE : WifiTrafficType.INSTANCE);
                    }
                } else {
                    Utils.logW("Not handled: " + type);
                }
            }
        } else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            // Start widget update service after boot

            ArrayList<WidgetId> widgetIds = new ArrayList<WidgetId>(WidgetCache.getWidgetIds(c, false, WidgetType.STATUSBAR));
            // Unlike the start in the application class, this call passes the cached status bar
            // widget ids explicitly.
            WidgetUtil.startWidgetUpdateService(c, widgetIds, WidgetUpdateService.UPDATE_LEVEL_HIGH);
        } else if (action.equals(Intent.ACTION_SHUTDOWN)) {
            // Turn the lock toggle back on when the device is shutting down

            try {
                // Any Throwable is logged and swallowed, so a failing toggle cannot raise out of
                // shutdown handling.
                Toggles.getLockToggle(c).setState(true);
            } catch (Throwable t) {
                Utils.log(t);
            }
        } else if (action.equals(VolumeProfiles.ACTION_PROFILE_CHANGED)) {
            // profiles.context is set to this receiver's context before store is called with the
            // sent timestamp, which is 0 when the extra is missing.
            VolumeProfiles profiles = intent.getParcelableExtra(VolumeProfiles.EXTRA_PROFILES);
            long timestamp = intent.getLongExtra(VolumeProfiles.EXTRA_TIMESTAMP, 0);
            profiles.context = c;
            profiles.store(timestamp);
        } else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
            // Both plug events record the current time under their own key and refresh the battery
            // time widgets.
            PreferencesUtil.putLong(c, PREF_POWER_CONNECTED_TS, System.currentTimeMillis());
            WidgetBroadcastReceiver.refreshWidgetsForTypes(BatteryTimeType.INSTANCE);
        } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
            PreferencesUtil.putLong(c, PREF_POWER_DISCONNECTED_TS, System.currentTimeMillis());
            WidgetBroadcastReceiver.refreshWidgetsForTypes(BatteryTimeType.INSTANCE);
        } else if (action.equals(ACTION_EXECUTE_ACTION)) {
            // The action and the widget travel as strings, see createExecuteActionIntent
            WidgetAction widgetAction = (WidgetAction) StringizableReader.readStringizable(intent.getStringExtra(EXTRA_ACTION), WidgetAction.class.getClassLoader());
            // Either read may yield null; only a null action is skipped, while a null widget id is
            // passed on to execute.
            WidgetId widgetId = (WidgetId) StringizableReader.readStringizable(intent.getStringExtra(EXTRA_WIDGET_ID), WidgetId.class.getClassLoader());
            if (widgetAction != null)
                widgetAction.execute(c, widgetId);
        }
    }

    /**
     * Intent for a PendingIntent.getBroadcast that runs the action here; the widget id may be null.
     */
    public static Intent createExecuteActionIntent(Context c, WidgetAction action, WidgetId widgetId) {
        // An explicit component intent, so the broadcast goes to this receiver; both objects are
        // encoded with StringizableWriter to fit in string extras and are read back in the
        // ACTION_EXECUTE_ACTION branch.
        Intent result = new Intent(c, GlobalBroadcastReceiver.class);
        result.setAction(ACTION_EXECUTE_ACTION);
        result.putExtra(EXTRA_ACTION, StringizableWriter.toString(action));
        result.putExtra(EXTRA_WIDGET_ID, StringizableWriter.toString(widgetId));
        return result;
    }

    /**
     * Builds an implicit ACTION_CHANGED broadcast stamped with this package and the send time, so
     * receivers can tell their own notices from others' and log the delivery delay.
     */
    public static Intent createChangedBroadcast(Context c, String type) {
        Intent result = new Intent(ACTION_CHANGED);
        result.putExtra(GlobalBroadcastReceiver.EXTRA_PACKAGE, c.getPackageName());
        result.putExtra(GlobalBroadcastReceiver.EXTRA_TYPE, type);
        result.putExtra(GlobalBroadcastReceiver.EXTRA_TIME, System.currentTimeMillis());
        return result;
    }

}
