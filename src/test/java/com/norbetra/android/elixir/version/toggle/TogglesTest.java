/*
 * Robolectric tests for the toggle factory and the toggle action. Every toggle id in TOGGLES is
 * built against a prepared device. Its class and state are checked, one press is run, and its
 * effect is matched against the table's expected outcome. A second test checks that keeping the
 * screen on twice and then choosing another state releases the wake lock. A third checks that a
 * message raised outside any screen opens a translucent, untitled message screen showing only its
 * dialog. The first two tests call device() before reading any toggle, and forgetRoot() clears the
 * forced root flag after every test.
 */
package com.norbetra.android.elixir.version.toggle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncAdapterType;
import android.content.res.TypedArray;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.Window;

import com.norbetra.android.elixir.Provider;
import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.MessageActivity;
import com.norbetra.android.ui.data.TextData;
import com.norbetra.android.elixir.version.toggle.v18.ScreenTimeoutToggle18;
import com.norbetra.android.elixir.version.toggle.v7.StayAwakeToggle7;
import com.norbetra.android.elixir.widgets.action.ToggleAction;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.ShadowTetheringManager;
import com.norbetra.android.util.RootUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TogglesTest {

    /**
     * The test application; every toggle, action, intent recorder and shadow in these tests works
     * against it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The account device() registers with the syncable com.example.notes authority; the SYNC-ALL
     * row counts the sync requests made for it.
     */
    private final Account account = new Account("me@example.com", "com.example");

    /**
     * Every toggle id, the class Toggles picks at SDK 35, the state it reads from the data made in device() (null: not
     * checked) and what one press (the "toggle" action) does on this host: "next" = the state read afterwards is the
     * toggle's next state, "same" = unchanged, "activity:" = the screen or settings action opened, "service:" /
     * "broadcast:" = the intent sent, "message:" / "toast:" = the text shown, "sync" = a sync was requested.
     */
    private static final Object[][] TOGGLES = {
        { "ADB", "AdbToggle17", 0, "activity:android.settings.APPLICATION_DEVELOPMENT_SETTINGS" },
        { "AIRPLANE", "AirplaneModeToggle18", 0, "activity:android.settings.AIRPLANE_MODE_SETTINGS" },
        { "APN", "ApnToggle19", null, "message:" + R.string.msg_android_4_4_problem },
        { "APN_SELECTOR", "ApnSelectorToggle17", null, "activity:android.settings.APN_SETTINGS" },
        { "AUTO-BRIGHTNESS", "AutoBrightnessToggle8", 0, "next" },
        { "AUTO-ROTATE", "AutoRotateToggle7", 0, "next" },
        { "AUTO-SYNC", "AutoSyncToggle7", 0, "next" },
        { "BACKGROUND_DATA", "BackgroundDataToggle14", null, "activity:com.android.settings.Settings$DataUsageSummaryActivity" },
        { "BLUETOOTH_3STATE", "Bluetooth3StateToggle7", 1, "activity:Bluetooth3StateMenuActivity" },
        { "BLUETOOTH", "BluetoothToggle7", 1, "next" },
        { "BRIGHTNESS", "BrightnessToggle7", null, "next" },
        { "CLEAR_CACHE", "ClearCacheToggle23", null, "message:" + R.string.msg_not_available },
        { "DATA_ROAMING", "DataRoamingToggle23", 0, "activity:android.settings.DATA_ROAMING_SETTINGS" },
        { "FLASH", "FlashToggle7", 0, "activity:FlashActivity" },
        { "GPS", "GpsToggle19", 1, "activity:android.settings.LOCATION_SOURCE_SETTINGS" },
        { "HAPTIC-FEEDBACK", "HapticFeedbackToggle7", 1, "next" },
        { "LOCALES", "LocalesToggle17", null, "activity:LocaleActivity" },
        { "LOCK", "LockToggle24", 1, "message:" + R.string.msg_android_7_0_problem },
        { "MOBILE-DATA", "MobileDataToggle21", 0, "activity:android.settings.DATA_ROAMING_SETTINGS" },
        { "MOBILE-NETWORK", "MobileNetworkToggle13", null, "activity:android.settings.DATA_ROAMING_SETTINGS" },
        { "MUTE", "MuteToggle7", 0, "next" },
        { "PROFILES", "ProfilesToggle7", null, "activity:ProfileSelectorActivity" },
        { "REBOOT", "RebootToggle7", null, "activity:RebootActivity" },
        { "REFRESH_WIDGET", "RefreshWidgetToggle7", null, "service:WidgetUpdateService" },
        { "RINGER-MODE", "RingerModeToggle24", null, "next" },
        { "RINGTONE", "RingtoneToggle7", null, "activity:RingtoneMenuActivity" },
        { "SCREEN-FILTER", "ScreenFilterToggle7", 0, "service:setFilter" },
        { "SCREEN_TIMEOUT", "ScreenTimeoutToggle18", 30, "next" },
        { "SCREEN", "ScreenToggle8", null, "message:" + R.string.msg_admin_addon_needed },
        { "SD-MOUNT", "SdMountToggle19", 0, "activity:android.settings.MEMORY_CARD_SETTINGS" },
        { "SD-REFRESH", "SdRefreshToggle19", null, "message:" + R.string.msg_not_available },
        { "SPEAKERPHONE", "SpeakerphoneToggle7", 0, "broadcast:" + "com.norbetra.android.elixir.version.toggle.SPEAKERPHONE_TOGGLE" },
        { "STAY_AWAKE", "StayAwakeToggle17", 0, "same" },
        { "SYNC-ALL", "SyncAllToggle7", 0, "sync" },
        { "USB-MASS-STORAGE", "UsbMassStorageToggle19", null, "message:" + R.string.msg_not_available },
        { "USB-TETHERING", "UsbTetheringToggle19", 1, "toast:" + R.string.msg_not_available },
        { "VIBRATE", "VibrateToggle16", 0, "next" },
        { "VOLUME", "VolumeToggle7", null, "activity:VolumeActivity" },
        { "WALLPAPER", "WallpaperToggle7", null, "activity:WallpaperMenuActivity" },
        { "WIFI_AP", "WifiApToggle23", null, "activity:android.settings.WIRELESS_SETTINGS" },
        { "WIFI", "WifiToggle29", 1, "activity:android.settings.WIFI_SETTINGS" },
        { "WIMAX", "WiMaxToggle7", null, "activity:android.settings.WIRELESS_SETTINGS" },
        { "BLUETOOTH_TETHERING", "BluetoothTetheringToggle11", 0, "next" },
        { "CPU_GOVERNOR", "CpuGovernorToggle7", null, "activity:CpuGovernorsActivity" },
        { "LOCATION_MODE", "LocationModeToggle19", null, "activity:LocationModeActivity" },
        { "NFC", "NfcToggle17", 0, "activity:android.settings.NFC_SETTINGS" },
        { "SCREEN-ORIENTATION", "ScreenOrientationToggle7", -1, "service:setOrientation" },
        { "VOLUME_PROFILES", "VolumeProfilesToggle7", -1, "activity:VolumeProfileSelectorActivity" },
        { "WIFI-SELECTOR", "WifiSelectorToggle7", null, "activity:WifiSelectorActivity" },
    };

    @After
    public void forgetRoot() {
        // isRooted is a static cache; resetting it to null after each test drops the true that
        // device() forced, so a later test does not start with root on.
        ReflectionHelpers.setStaticField(RootUtils.class, "isRooted", null);
    }

    @Test
    public void everyToggleReadsItsStateAndChangesItOrSendsTheUserOn() {
        device();
        for (Object[] row : TOGGLES) {
            String id = (String) row[0];
            Toggle toggle = Toggles.getToggle(app, id, new ParameterValues());
            assertNotNull(id, toggle);
            // The simple class name shows which SDK-specific implementation Toggles chose for this
            // id, for example AdbToggle17 for ADB.
            assertEquals(id, row[1], toggle.getClass().getSimpleName());
            int before = toggle.getState();
            if (row[2] != null)
                assertEquals(id, row[2], before);
            // next is read before the press, because the press may change what getNextState would
            // answer.
            int next = toggle.getNextState();

            // Every recorder is cleared before the press, so the checks below see only what this
            // toggle showed, started or sent, never a previous row's.
            ShadowToast.reset();
            shadowOf(app).clearNextStartedActivities();
            shadowOf(app).clearStartedServices();
            shadowOf(app).clearBroadcastIntents();
            new ToggleAction(toggle).execute(app, null);
            // Idling the main looper runs work the action posted there, such as toasts, before the
            // outcome is read.
            shadowOf(Looper.getMainLooper()).idle();

            String outcome = (String) row[3];
            // A fresh toggle is built for the after-read, so the state comes from the device data
            // rather than from fields the pressed object may have kept.
            int after = Toggles.getToggle(app, id, new ParameterValues()).getState();
            // Each substring drops exactly its prefix: "activity:" is 9 characters, "service:" 8,
            // "broadcast:" 10, "toast:" 6 and "message:" 8. Any outcome matching no earlier branch
            // is treated as a message row, and its remainder is parsed as a string resource id.
            if (outcome.equals("next"))
                assertEquals(id, next, after);
            else if (outcome.equals("same"))
                assertEquals(id, before, after);
            else if (outcome.equals("sync"))
                assertEquals(id, 1, ShadowContentResolver.getStatus(account, "com.example.notes").syncRequests);
            else if (outcome.startsWith("activity:"))
                assertEquals(id, outcome.substring(9), started(shadowOf(app).getNextStartedActivity()));
            else if (outcome.startsWith("service:"))
                assertEquals(id, outcome.substring(8), served(shadowOf(app).getNextStartedService()));
            else if (outcome.startsWith("broadcast:"))
                assertEquals(id, outcome.substring(10), lastBroadcast());
            else if (outcome.startsWith("toast:"))
                assertEquals(id, app.getString(Integer.parseInt(outcome.substring(6))), ShadowToast.getTextOfLatestToast());
            else
                assertEquals(id, app.getString(Integer.parseInt(outcome.substring(8))), message(shadowOf(app).getNextStartedActivity()));
        }
    }

    /**
     * An action that keeps the screen on (timeout "never", stay awake "always"), run twice as a widget or profile runs it,
     * then one with another state: the wake lock is let go and the screen may sleep again.
     */
    @Test
    public void keepingTheScreenOnTwiceThenAnotherStateLetsItSleep() {
        device();
        // a process where neither toggle has made its lock yet
        ReflectionHelpers.setStaticField(ScreenTimeoutToggle18.class, "wakeLock", null);
        ReflectionHelpers.setStaticField(StayAwakeToggle7.class, "wakeLock", null);
        // Each run names a toggle and three values in order: the keep-on value twice (0 for the
        // timeout, Integer.MAX_VALUE for stay awake), then another state (30, or 0).
        String[][] runs = { { "SCREEN_TIMEOUT", "0", "0", "30" }, { "STAY_AWAKE", "" + Integer.MAX_VALUE, "" + Integer.MAX_VALUE, "0" } };
        for (String[] run : runs) {
            for (int i = 1; i < run.length; i++) {
                // A new action for every press, as separate widget or profile runs would make;
                // here Toggles.getToggle is given null parameter values.
                ToggleAction action = new ToggleAction(Toggles.getToggle(app, run[0], null));
                Parameters parameters = action.getParameters(app);
                ((ListParameter) parameters.getParameter(0)).setValue(run[i]);
                action.getParameterValues().setParameters(parameters);
                action.execute(app, null);
            }
            // With each static wakeLock cleared above, the latest wake lock is the one this toggle
            // made. It must no longer be held after the third press.
            assertFalse(run[0], ShadowPowerManager.getLatestWakeLock().isHeld());
        }
    }

    /** A message raised where there is no screen (a widget's service) opens a screen that shows only its dialog. */
    @Test
    public void aMessageFromOutsideAScreenShowsOnlyItsDialog() {
        // No device() call here: the APN row expects a message with no prepared state.
        new ToggleAction(Toggles.getToggle(app, "APN", new ParameterValues())).execute(app, null);
        Intent shown = shadowOf(app).getNextStartedActivity();
        // Two MessageActivity classes are involved: the gui one imported above and the ui
        // library's one, which is expected here.
        assertEquals(com.norbetra.android.ui.activity.MessageActivity.class.getName(), shown.getComponent().getClassName());
        // setup() takes the screen through creation to resume, so its dialog is shown and can be
        // read back.
        Activity screen = Robolectric.buildActivity(com.norbetra.android.ui.activity.MessageActivity.class, shown).setup().get();
        assertTrue(screen.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // Each default is the opposite of the expected value, so a missing attribute fails the
        // check: translucent must read true and floating false.
        TypedArray window = screen.obtainStyledAttributes(new int[] { android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating });
        assertTrue(window.getBoolean(0, false));
        assertFalse(window.getBoolean(1, true));
        assertEquals(app.getString(R.string.msg_android_4_4_problem),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    /**
     * The device the toggles meet: settings with values, Bluetooth and notification policy access granted, a
     * tethering service with a tethered usb0, a PAN profile, a settings app, an account that syncs, the app's provider
     * registered as the manifest does, and root, whose su has no rights here: every root write fails and the toggle's
     * failure path runs on any machine.
     */
    private void device() {
        ContentResolver cr = app.getContentResolver();
        // These Global keys are set to 0 so the ADB, DATA_ROAMING and STAY_AWAKE rows read state
        // 0.
        Settings.Global.putInt(cr, Settings.Global.ADB_ENABLED, 0);
        Settings.Global.putInt(cr, Settings.Global.DATA_ROAMING, 0);
        Settings.Global.putInt(cr, Settings.Global.STAY_ON_WHILE_PLUGGED_IN, 0);
        // A device forwards a System read of this key moved to Global; Robolectric's settings don't.
        Settings.System.putInt(cr, Settings.System.AIRPLANE_MODE_ON, 0);
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0);
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        // The SCREEN_TIMEOUT row expects state 30 from this 30000, the value in seconds.
        Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        // Haptic feedback is set to 1, matching the state its row expects, while the other System
        // switches here start at 0.
        Settings.System.putInt(cr, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        Settings.System.putInt(cr, Settings.System.VIBRATE_WHEN_RINGING, 0);
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH", "android.permission.READ_EXTERNAL_STORAGE");
        shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        // Makes usb0 match the pattern usb\d and appear tethered, which the USB-TETHERING row
        // reads as state 1.
        ShadowTetheringManager.set(new String[] { "usb\\d" }, new String[] { "usb0" }, new String[] { "usb0" });
        // Bluetooth reported on gives the BLUETOOTH and BLUETOOTH_3STATE rows their expected state
        // 1.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        // Profile 5 is BluetoothProfile.PAN; the Pan object is handed out as the proxy the
        // Bluetooth tethering toggle requests.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(5, new Pan());

        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Settings");
        // One settings activity gets a single filter with every listed action in the default
        // category, so an implicit intent such as android.settings.APN_SETTINGS resolves to an
        // activity.
        pm.addActivityIfNotPresent(settings);
        IntentFilter filter = new IntentFilter();
        for (String screen : new String[] { "APPLICATION_DEVELOPMENT", "AIRPLANE_MODE", "APN", "DATA_ROAMING", "DISPLAY", "SYNC",
                "BLUETOOTH", "LOCATION_SOURCE", "SOUND", "MEMORY_CARD", "WIRELESS", "WIFI", "NFC" })
            filter.addAction("android.settings." + screen + "_SETTINGS");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(settings, filter);

        // A syncable, auto-syncing account on com.example.notes gives the AUTO-SYNC and SYNC-ALL
        // rows a sync target.
        shadowOf(AccountManager.get(app)).addAccount(account);
        ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[] { new SyncAdapterType("com.example.notes", "com.example", true, true) });
        ContentResolver.setIsSyncable(account, "com.example.notes", 1);
        ContentResolver.setSyncAutomatically(account, "com.example.notes", true);

        // Registers the app's Provider under Provider.AUTHORITY, so content URIs the toggles use
        // resolve to it.
        Robolectric.setupContentProvider(Provider.class, Provider.AUTHORITY);
        // Forcing root on sends the toggles down their root path; forgetRoot undoes it after the
        // test.
        ReflectionHelpers.setStaticField(RootUtils.class, "isRooted", true);
    }

    /** The settings action, or the simple class name of the app's screen, an intent opens. */
    private static String started(Intent intent) {
        // An implicit settings intent has no component, so its action is the answer, for example
        // android.settings.WIFI_SETTINGS.
        if (intent.getComponent() == null)
            return intent.getAction();
        String name = intent.getComponent().getClassName();
        // Names under com.android are kept whole, such as
        // com.android.settings.Settings$DataUsageSummaryActivity. The app's own screens are cut
        // after the last dot, so a FlashActivity class gives FlashActivity.
        return name.startsWith("com.android") ? name : name.substring(name.lastIndexOf('.') + 1);
    }

    /** The action of a service intent, or the simple name of the service it starts. */
    private static String served(Intent intent) {
        String name = intent.getComponent().getClassName();
        // The action wins when one is set, as for setFilter and setOrientation; otherwise the
        // simple class name is used, as for WidgetUpdateService.
        return intent.getAction() != null ? intent.getAction() : name.substring(name.lastIndexOf('.') + 1);
    }

    /** The text of the message screen that an unavailable toggle opens. */
    private String message(Intent intent) {
        // The gui message screen carries a string resource id in EXTRA_TEXT_RES, read with 0 as
        // the default. The ui library's screen carries a TextData parcelable, whose text is
        // resolved against the app.
        if (intent.getComponent().getClassName().equals(MessageActivity.class.getName()))
            return app.getString(intent.getIntExtra(MessageActivity.EXTRA_TEXT_RES, 0));
        return ((TextData) intent.getParcelableExtra(com.norbetra.android.ui.activity.MessageActivity.EXTRA_TEXT)).getText(app).toString();
    }

    private String lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the most recent broadcast is compared; an empty list makes get(-1) throw.
        return sent.get(sent.size() - 1).getAction();
    }

    /**
     * Bluetooth's PAN profile as a device hands it out: the toggle reaches isTetheringOn and setBluetoothTethering by
     * reflection. A device gives a new proxy on every request; Robolectric keeps one and drops it on close unless it
     * differs from itself, so equals never matches.
     */
    public static class Pan implements BluetoothProfile {
        /**
         * Tethering state kept per instance and changed only through setBluetoothTethering, so a
         * later isTetheringOn call sees what the toggle set.
         */
        private boolean on;

        public boolean isTetheringOn() {
            return on;
        }

        public void setBluetoothTethering(boolean value) {
            on = value;
        }

        @Override
        public boolean equals(Object other) {
            return false;
        }

        @Override
        public int hashCode() {
            return 5;
        }

        /**
         * The remaining profile methods report no devices, a disconnected state and no adapter.
         */
        public List<BluetoothDevice> getConnectedDevices() {
            return new ArrayList<BluetoothDevice>();
        }

        public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) {
            return new ArrayList<BluetoothDevice>();
        }

        public int getConnectionState(BluetoothDevice device) {
            return STATE_DISCONNECTED;
        }

        public BluetoothAdapter getAdapter() {
            return null;
        }

        public void onServiceConnected(IBinder service) {
        }

        public void onServiceDisconnected() {
        }
    }
}
