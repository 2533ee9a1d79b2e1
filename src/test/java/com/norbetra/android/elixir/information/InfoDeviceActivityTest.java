/*
 * Exercises the device-information screen opened from its tile. It covers the cards built for each
 * subsystem the host has, the actions in each card's menu, the detail dialogs with per-row help,
 * and the action a card remembers for its long-click. Host state is faked before the screen opens:
 * a sticky battery broadcast, settings values, package-manager features and camera stubs. The
 * screen's controller is kept in a field, so the teardown stops whichever screen is current at the
 * end of a test, including one rebuilt midway.
 */
package com.norbetra.android.elixir.information;

import static com.norbetra.android.elixir.UserSteps.clickMenu;
import static com.norbetra.android.elixir.UserSteps.dialogRow;
import static com.norbetra.android.elixir.UserSteps.idle;
import static com.norbetra.android.elixir.UserSteps.startFromTile;
import static com.norbetra.android.elixir.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.information.device.BatteryInfo;
import com.norbetra.android.elixir.information.device.DisplayInfo;
import com.norbetra.android.elixir.information.device.MemoryInfo;
import com.norbetra.android.elixir.information.device.TelephonyInfo;
import com.norbetra.android.elixir.information.device.WifiInfo;
import com.norbetra.android.elixir.sensors.SensorsActivity;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.widgets.action.MyWidgetActions;
import com.norbetra.android.elixir.widgets.action.PickActionActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class InfoDeviceActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Controller of the screen currently open. A test that rebuilds the screen reassigns it, so
     * leave() tears down the newest one.
     */
    private ActivityController<InfoDeviceActivity> screen;

    @Before
    public void runTasksInPlace() {
        // AsyncTask work runs inline on the calling thread, so the screen's loading is done when
        // each step returns; one test swaps in a holding executor to delay it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Leaving the screen stops its refresh timer. */
    @After
    public void leave() {
        // Guards a test that fails before the screen is opened.
        if (screen != null)
            screen.pause().stop().destroy();
    }

    @Test
    public void informationTileShowsHostCardsAndTheirMenus() {
        // Battery at level 21 of scale 50: the card shows 21 / 50 = 42%, while the detail dialog
        // shows the raw level 21.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 21)
                .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_VOLTAGE, 3800));
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        // Gives the Wi-Fi settings action an activity to resolve to, so the Wi-Fi card's change
        // action has somewhere to go.
        hostSettingsApp(Settings.ACTION_WIFI_SETTINGS);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        // An NFC feature, a camera and a 720p camcorder profile are faked so the host has these
        // subsystems; the expected card list includes their cards.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P,
                ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_720P, 2, 2, 5000000, 30, 1280, 720, 3, 96000, 44100, 2));
        InfoDeviceActivity activity = openInformationTile();

        // one card per subsystem the host has, each with a separator after it
        ViewGroup content = activity.findViewById(R.id.content);
        StringBuilder cards = new StringBuilder();
        // Reads even indices only, since each card is followed by its separator.
        for (int i = 0; i < content.getChildCount(); i += 2)
            cards.append(content.getChildAt(i).getClass().getSimpleName()).append(' ');
        assertEquals("BatteryView InternalStorageView ExternalStorageView CpuView MemoryView TelephonyView WifiView BluetoothView "
                + "LocationView DisplayView AudioView AirplaneModeView SyncView NfcView CameraView CamcorderView InputView UsbView ",
                cards.toString());

        View battery = card(activity, BatteryInfo.BatteryView.class);
        assertEquals("42%", text(battery, R.id.text_progress));
        assertEquals("Voltage: 3800 mV", text(battery, R.id.text_left1));

        // details dialog
        battery.performClick();
        clickMenu(activity.getString(R.string.view_more_information));
        idle();
        assertEquals("21", dialogRow(activity.getString(R.string.battery_level)).getValue().toString());

        // change action: the display card sets the screen-off timeout
        card(activity, DisplayInfo.DisplayView.class).performClick();
        clickMenu(activity.getString(R.string.info_device_display_change_timeout));
        idle();
        // Picking index 3 of the timeout choices must store five minutes, 5 * 60000 = 300000 ms.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        assertEquals(5 * 60000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));

        // the Wi-Fi card's change action opens the Wi-Fi settings (apps may not switch Wi-Fi at SDK 35)
        card(activity, WifiInfo.WifiView.class).performClick();
        clickMenu(activity.getString(R.string.info_device_wifi_turn_off));
        idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // option: invert the memory bar
        card(activity, MemoryInfo.MemoryView.class).performClick();
        clickMenu(activity.getString(R.string.info_device_invert_progressbar));
        idle();
        // The option is kept as a boolean preference under this per-card key.
        assertTrue(PreferencesUtil.getBoolean(activity, "deviceInfo:memory:invertprogressbar", false));

        // long-click: pick an action once, then the long-click runs it
        battery.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The first long-click has no action stored, so it asks. Confirming starts the action
        // picker, whose result is fed back as if the user chose the sensors action.
        idle();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(PickActionActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(PickActionActivity.EXTRA_RESULT, MyWidgetActions.getSensors(activity)));
        // With an action stored, the same long-click now runs it; the started activity is read
        // from the application's shadow.
        battery.performLongClick();
        assertEquals(SensorsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailRowsCarryTheirOwnHelp() {
        // A software version is set so the telephony details have this row to look up.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceSoftwareVersion("07");
        InfoDeviceActivity activity = openInformationTile();

        card(activity, DisplayInfo.DisplayView.class).performClick();
        clickMenu(activity.getString(R.string.view_more_information));
        idle();
        // Each detail row carries its own help text, compared here with the string resource for
        // that row.
        assertEquals(activity.getString(R.string.display_screen_off_timeout_help),
                dialogRow(activity.getString(R.string.display_screen_off_timeout)).getHelp().toString());

        card(activity, TelephonyInfo.TelephonyView.class).performClick();
        clickMenu(activity.getString(R.string.view_more_information));
        idle();
        assertEquals(activity.getString(R.string.mobile_device_software_version_help),
                dialogRow(activity.getString(R.string.mobile_device_software_version)).getHelp().toString());
    }

    /** Destroyed while its picker is open, the screen comes back loading anew: the pick arriving first is dropped. */
    @Test
    public void pickArrivingBeforeTheNewLoadDoesNotCrash() {
        InfoDeviceActivity activity = openInformationTile();
        card(activity, DisplayInfo.DisplayView.class).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Only the request code of the pending picker is kept, so its result can be delivered to
        // the rebuilt screen.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        screen.pause().stop().destroy();

        // The new screen's tasks are held rather than run, so its load is still pending when the
        // result arrives; running them afterwards must still build the cards.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        screen = Robolectric.buildActivity(InfoDeviceActivity.class, activity.getIntent()).setup();
        // The result goes in through the shadow directly, with the request code issued by the
        // destroyed screen.
        shadowOf(screen.get()).callOnActivityResult(pick.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(PickActionActivity.EXTRA_RESULT, MyWidgetActions.getSensors(activity)));
        held.forEach(Runnable::run);
        idle();
        // card throws an AssertionError when the display card is missing, so this lookup is the
        // check that the screen loaded.
        card(screen.get(), DisplayInfo.DisplayView.class);
    }

    /**
     * Opens the screen from the Information tile, stores its controller for teardown, and lets
     * pending work finish before returning the activity.
     */
    private InfoDeviceActivity openInformationTile() {
        screen = startFromTile(R.string.main_information, 0, InfoDeviceActivity.class);
        idle();
        return screen.get();
    }

    /** The activity's card (or section) of this type. */
    static View card(Activity activity, Class<?> type) {
        ViewGroup content = activity.findViewById(R.id.content);
        for (int i = 0; i < content.getChildCount(); i++)
            if (type.isInstance(content.getChildAt(i)))
                return content.getChildAt(i);
        throw new AssertionError("no card " + type.getSimpleName());
    }

    /** The host's settings app, with a screen for each of these actions. */
    private static void hostSettingsApp(String... actions) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String action : actions) {
            ComponentName screen = new ComponentName("com.android.settings", action);
            pm.addActivityIfNotPresent(screen);
            IntentFilter filter = new IntentFilter(action);
            // An activity is found for an implicit intent only when its filter carries the default
            // category; without it, the action would not resolve.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(screen, filter);
        }
    }
}
