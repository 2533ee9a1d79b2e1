/*
 * Maps system and app broadcasts to widget refreshes. Each recognized action names the slot types
 * whose cached values are cleared and whose widgets the listeners redraw, through the static
 * refreshWidgetsForTypes and refreshAllWidgets, which other code can also call. Some actions do
 * more first: screen on may disable the keyguard and refreshes all widgets, phone-state changes
 * adjust the speakerphone and notification volume, and the flash, speakerphone and profile actions
 * store the reported value before refreshing. All state is static and shared across receiver
 * instances, including a one-second window after screen on during which broadcasts are dropped.
 */
package com.norbetra.android.elixir.widgets;

import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.AudioApi;
import com.norbetra.android.elixir.version.api.v14.AudioApi14;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.ApnToggle7;
import com.norbetra.android.elixir.version.toggle.v7.FlashToggle7;
import com.norbetra.android.elixir.version.toggle.v7.LockToggle7;
import com.norbetra.android.elixir.version.toggle.v7.ProfilesToggle7;
import com.norbetra.android.elixir.version.toggle.v7.SpeakerphoneToggle7;
import com.norbetra.android.elixir.version.toggle.v7.UsbTetheringToggle7;
import com.norbetra.android.elixir.version.toggle.v7.VolumeProfilesToggle7;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.WidgetRunningType;
import com.norbetra.android.elixir.widgets.types.AirplaneModeToggleType;
import com.norbetra.android.elixir.widgets.types.ApnToggleType;
import com.norbetra.android.elixir.widgets.types.AppLauncherType;
import com.norbetra.android.elixir.widgets.types.AutoSyncToggleType;
import com.norbetra.android.elixir.widgets.types.BatteryTimeType;
import com.norbetra.android.elixir.widgets.types.BatteryType;
import com.norbetra.android.elixir.widgets.types.Bluetooth3StateToggleType;
import com.norbetra.android.elixir.widgets.types.BluetoothToggleType;
import com.norbetra.android.elixir.widgets.types.DateType;
import com.norbetra.android.elixir.widgets.types.FlashToggleType;
import com.norbetra.android.elixir.widgets.types.LocalesToggleType;
import com.norbetra.android.elixir.widgets.types.MuteToggleType;
import com.norbetra.android.elixir.widgets.types.ProfilesToggleType;
import com.norbetra.android.elixir.widgets.types.RingerModeToggleType;
import com.norbetra.android.elixir.widgets.types.ScreenFilterToggleType;
import com.norbetra.android.elixir.widgets.types.SdMountToggleType;
import com.norbetra.android.elixir.widgets.types.SdRefreshToggleType;
import com.norbetra.android.elixir.widgets.types.SpeakerphoneToggleType;
import com.norbetra.android.elixir.widgets.types.TimeType;
import com.norbetra.android.elixir.widgets.types.UptimeType;
import com.norbetra.android.elixir.widgets.types.UsbMassStorageToggleType;
import com.norbetra.android.elixir.widgets.types.UsbTetheringToggleType;
import com.norbetra.android.elixir.widgets.types.VibrateToggleType;
import com.norbetra.android.elixir.widgets.types.VolumeProfilesToggleType;
import com.norbetra.android.elixir.widgets.types.WifiApToggleType;
import com.norbetra.android.elixir.widgets.types.WifiSignalStrengthType;
import com.norbetra.android.elixir.widgets.types.WifiToggleType;
import com.norbetra.android.elixir.widgets.util.WidgetCache;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.util.Utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class WidgetBroadcastReceiver extends BroadcastReceiver {

    /**
     * The DateType label from the last time the date slot was refreshed. The date slot refreshes
     * only when the current label differs from it.
     */
    private static String DATE_LAST = "";

    /**
     * A set, so a listener added twice is stored and notified only once. It is read and changed
     * only inside the class-synchronized methods.
     */
    private static Set<WidgetBroadcastListener> listeners = new HashSet<WidgetBroadcastListener>();

    /**
     * True between MEDIA_SCANNER_STARTED and MEDIA_SCANNER_FINISHED. It is set before the
     * SdRefreshToggleType refresh is requested.
     */
    public static boolean SD_REFRESH_ON = false;

    /**
     * Null means there is no skip window; screen on sets it to one second past the current time.
     */
    private static Long skipBroadcastsTill = null;

    public WidgetBroadcastReceiver() {
        super();
    }

    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Inside the window every action is only logged, battery and time ticks included, so those
        // updates are lost rather than delayed. Example: screen on at t=5000 sets 6000; a
        // broadcast at 5500 is skipped, and one at exactly 6000 is processed because the test is
        // strictly greater.
        if (skipBroadcastsTill != null && skipBroadcastsTill > System.currentTimeMillis())
            Utils.logI("Skip broadcast: " + action);
        else {
            Utils.logI("Broadcast received: " + action);

            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // onScreenOff
                WidgetUtil.refreshAutoListeners(context, true, WidgetRunningType.RUNNING_IN_SERVICE);
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // onScreenOn

                // Disable keyguard when screen turned on
                OnOffToggle lockToggle = Toggles.getLockToggle(context);
                // The keyguard is disabled only when the lock toggle is off and the keyguard is
                // currently restricting input. A failure is logged and swallowed so the rest of
                // screen-on handling still runs.
                if (!lockToggle.isOn()) {
                    KeyguardManager km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
                    if (km.inKeyguardRestrictedInputMode()) {
                        try {
                            Utils.logI("In keyguard restricted input mode");
                            LockToggle7.disableKeyguard(context);
                        } catch (Exception e) {
                            Utils.log(e);
                        }
                    }
                }

                // The window is set after the keyguard step and before the refreshes.
                // refreshAllWidgets is a direct call, not a broadcast, so the window does not
                // block it.
                skipBroadcastsTill = System.currentTimeMillis() + 1000L; // Skip broadcasts in the next second
                WidgetUtil.refreshAutoListeners(context, false, WidgetRunningType.RUNNING_IN_SERVICE);
                refreshAllWidgets();

            } else if (Intent.ACTION_BATTERY_CHANGED.equals(action))
                refreshWidgetsForTypes(BatteryType.INSTANCE);
            else if (Intent.ACTION_TIME_TICK.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action) || Intent.ACTION_DATE_CHANGED.equals(action)) {
                // Types are collected by action. TIME_TICK adds battery time; TIME_TICK,
                // TIME_CHANGED and TIMEZONE_CHANGED add time and uptime; the date is added only
                // when its label changed. A DATE_CHANGED with an unchanged label yields an empty
                // array, and each listener is still called with it.
                List<SlotType<?>> types = new LinkedList<SlotType<?>>();

                if (Intent.ACTION_TIME_TICK.equals(action)) {
                    types.add(BatteryTimeType.INSTANCE);
                }

                if (Intent.ACTION_TIME_TICK.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                    types.add(TimeType.INSTANCE);
                    types.add(UptimeType.INSTANCE);
                }

                // Refresh date only when changed
                String date = DateType.getLabel(context, StringUtil.getNow());
                // Labels are compared, not timestamps, so a plain TIME_TICK also refreshes the
                // date slot once, on the first tick after the formatted day changes.
                if (!date.equals(DATE_LAST)) {
                    types.add(DateType.INSTANCE);
                    DATE_LAST = date;
                }

                refreshWidgetsForTypes(types.toArray(new SlotType[types.size()]));
            } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action))
                refreshWidgetsForTypes(WifiSignalStrengthType.INSTANCE);
            else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // A Wi-Fi on/off change affects both the toggle and the signal strength slot,
                // while RSSI and network-state changes each touch one of them.
                refreshWidgetsForTypes(WifiToggleType.INSTANCE, WifiSignalStrengthType.INSTANCE);
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                refreshWidgetsForTypes(WifiToggleType.INSTANCE);
            } else if (ApnToggle7.ACTION.equals(action)) {
                refreshWidgetsForTypes(ApnToggleType.INSTANCE);
            } else if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action))
                refreshWidgetsForTypes(WifiApToggleType.INSTANCE);
            else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
                refreshWidgetsForTypes(BluetoothToggleType.INSTANCE, Bluetooth3StateToggleType.INSTANCE);
            else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action))
                refreshWidgetsForTypes(Bluetooth3StateToggleType.INSTANCE);
            else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action))
                refreshWidgetsForTypes(AirplaneModeToggleType.INSTANCE);
            else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // Refreshes only on a real uninstall: not replacing, or data removed. A missing
                // EXTRA_REPLACING counts as not replacing here, as for
                // ACTION_PACKAGE_ADDED below.
                if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) || intent.getBooleanExtra(Intent.EXTRA_DATA_REMOVED, false))
                    refreshWidgetsForTypes(AppLauncherType.INSTANCE);
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // Only fresh installs refresh launcher slots; an update that replaces an existing
                // package does not.
                if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
                    refreshWidgetsForTypes(AppLauncherType.INSTANCE);
            } else if (AutoSyncToggleType.ACTION.equals(action)) {
                refreshWidgetsForTypes(AutoSyncToggleType.INSTANCE);
            } else if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)) {
                // Ringer mode and mute use two separate calls, so caches are cleared and listeners
                // notified once for each type.
                refreshWidgetsForTypes(RingerModeToggleType.INSTANCE);
                refreshWidgetsForTypes(MuteToggleType.INSTANCE);
            } else if (AudioManager.VIBRATE_SETTING_CHANGED_ACTION.equals(action))
                refreshWidgetsForTypes(VibrateToggleType.INSTANCE);
            else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                Utils.logI("Phone state: " + state);
                // Speakerphone is considered on ringing and off-hook; turnSpeakerphoneOnIfNeeded
                // decides whether to actually switch it.
                AudioApi api = ApiHandler.getAudio(context);
                // Turn speakerphone on if needed when ringing or off-hook
                if (state.equals(TelephonyManager.EXTRA_STATE_RINGING) || state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
                    api.turnSpeakerphoneOnIfNeeded();

                // In normal ringer mode use the own volume for notifications while ringing, if notifications use the ring volume
                AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                // The volume swap applies only in normal ringer mode, on API level
                // ICE_CREAM_SANDWICH or later, and when notifications share the ring volume.
                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && Utils.hasApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) && api.getNotificationUseRingVolume()) {
                    String key = "~oldNotificationVolume";
                    // Ringing copies STREAM_OWN_RING's volume onto STREAM_NOTIFICATION and saves the
                    // old STREAM_NOTIFICATION value under key. Any other state restores it once and
                    // deletes key; -1 means nothing was saved. Example: STREAM_NOTIFICATION at 7 and
                    // STREAM_OWN_RING at 3 give 3 while ringing, then 7 on idle or off-hook.
                    if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        int oldNotificationVolume = api.getStreamData(AudioManager.STREAM_NOTIFICATION).getVolume();
                        int ownVolume = api.getStreamData(AudioApi14.STREAM_OWN_RING).getVolume();
                        // A save happens only when the two volumes differ; when they are equal,
                        // nothing is written and the notification volume is left alone.
                        if (oldNotificationVolume != ownVolume) {
                            PreferencesUtil.putInt(context, key, oldNotificationVolume); // save and restore after ringing
                            api.setStreamVolume(AudioManager.STREAM_NOTIFICATION, ownVolume, false, true);
                            Utils.logI("Change notification volume: " + oldNotificationVolume + " -> " + ownVolume);
                        }
                    } else {
                        // The key is deleted on every non-ringing state, so a saved volume is
                        // restored at most once.
                        int oldNotificationVolume = PreferencesUtil.getInt(context, key, -1);
                        PreferencesUtil.delete(context, key);

                        if (oldNotificationVolume != -1) {
                            api.setStreamVolume(AudioManager.STREAM_NOTIFICATION, oldNotificationVolume, false, true);
                            Utils.logI("Change notification volume back: " + oldNotificationVolume);
                        }
                    }
                }

            } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action) || Intent.ACTION_MEDIA_UNMOUNTED.equals(action))
                refreshWidgetsForTypes(SdMountToggleType.INSTANCE, UsbMassStorageToggleType.INSTANCE);
            else if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action) || Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
                // Started sets the flag to true and finished sets it to false before the refresh,
                // so the slot's redraw follows the scanner.
                SD_REFRESH_ON = Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action);
                refreshWidgetsForTypes(SdRefreshToggleType.INSTANCE);
            } else if (UsbTetheringToggle7.SYSTEM_ACTION.equals(action))
                refreshWidgetsForTypes(UsbTetheringToggleType.INSTANCE);
            else if (Intent.ACTION_UMS_CONNECTED.equals(action) || Intent.ACTION_UMS_DISCONNECTED.equals(action))
                refreshWidgetsForTypes(UsbMassStorageToggleType.INSTANCE);
            else if (FlashToggle7.ACTION.equals(action)) {
                // The reported state, false if the extra is missing, is stored before the refresh.
                // Speakerphone and both profile actions follow the same store-then-refresh order,
                // the profiles storing the selected string.
                boolean state = intent.getBooleanExtra(FlashToggle7.EXTRA_STATE, false);
                FlashToggle7.setPref(context, state);
                refreshWidgetsForTypes(FlashToggleType.INSTANCE);
            } else if (SpeakerphoneToggle7.ACTION.equals(action)) {
                boolean state = intent.getBooleanExtra(SpeakerphoneToggle7.EXTRA_STATE, false);
                SpeakerphoneToggle7.setPref(context, state);
                refreshWidgetsForTypes(SpeakerphoneToggleType.INSTANCE);
            } else if (ProfilesToggle7.ACTION.equals(action)) {
                String selected = intent.getStringExtra(ProfilesToggle7.EXTRA_SELECTED);
                ProfilesToggle7.setPref(context, selected);
                refreshWidgetsForTypes(ProfilesToggleType.INSTANCE);
            } else if (VolumeProfilesToggle7.ACTION.equals(action)) {
                VolumeProfilesToggle7.setPref(context, intent.getStringExtra(VolumeProfilesToggle7.EXTRA_SELECTED));
                refreshWidgetsForTypes(VolumeProfilesToggleType.INSTANCE);
            } else if ("com.norbetra.android.elixir.screenfilter.CHANGED".equals(action)) {
                refreshWidgetsForTypes(ScreenFilterToggleType.INSTANCE);
            } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                refreshWidgetsForTypes(LocalesToggleType.INSTANCE);
            }
        }
    }

    /**
     * Any failure in the PowerManager query is logged and reported as screen on.
     */
    public static boolean isScreenOn(Context context) {
        try {
            PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            boolean screenOn = powerManager.isScreenOn();
            return screenOn;
        } catch (Throwable t) {
            Utils.log(t);
            return true;
        }
    }

    /**
     * Add and remove share the class lock with both refresh methods, so a change to the set waits
     * until any running notification loop has finished.
     */
    public synchronized static void addListener(WidgetBroadcastListener listener) {
        listeners.add(listener);
    }

    public synchronized static void removeListener(WidgetBroadcastListener listener) {
        listeners.remove(listener);
    }

    /**
     * Unlike refreshWidgetsForTypes, this clears no WidgetCache values; listeners are only told to
     * redraw.
     */
    public synchronized static void refreshAllWidgets() {
        for (WidgetBroadcastListener listener : listeners)
            listener.refreshAllWidgets();
    }

    /**
     * Each type's cached values are cleared before any listener is notified, so redraws cannot
     * reuse old values. Listener callbacks run on the caller's thread while the class lock is
     * held.
     */
    public synchronized static void refreshWidgetsForTypes(SlotType<?>... types) {
        Utils.logD("Refresh widgets for type: " + Arrays.toString(types));
        // Clear value cache for all types
        for (SlotType<?> type : types)
            WidgetCache.clearValues(type);

        // Notify listeners
        for (WidgetBroadcastListener listener : listeners)
            listener.refreshWidgetsForTypes(types);
    }

}
