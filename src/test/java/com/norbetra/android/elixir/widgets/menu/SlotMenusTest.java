/*
 * Opens each slot menu activity and checks what it shows and what it changes. Each menu is started
 * with the intent that MyActions or MyWidgetActions builds, or with a plain Intent naming the
 * activity. The changes checked include preferences, system settings, the default ringtone, the
 * wallpaper, the Bluetooth state and the window brightness. start finds the activity class from
 * the intent's component, sets the activity up and idles the main looper, so posted work has run
 * before any assert. setUp makes AsyncTasks run inline.
 */
package com.norbetra.android.elixir.widgets.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.widgets.action.MyWidgetActions;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.params.ContactValue;
import com.norbetra.android.elixir.widgets.types.ContactType;
import com.norbetra.android.elixir.widgets.types.MobileTrafficType;
import com.norbetra.android.elixir.widgets.types.RunningApplicationsType;
import com.norbetra.android.elixir.widgets.types.ScreenTimeoutToggleType;
import com.norbetra.android.elixir.widgets.types.WifiTrafficType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

/** The menus a slot tap or MyActions opens. */
@RunWith(RobolectricTestRunner.class)
public class SlotMenusTest {

    /**
     * The application used to build intents and to reach system services and their Robolectric
     * shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // AsyncTask work runs on the calling thread, so menus are filled once start returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void bookmarksMenuOffersThePersonalAddOn() {
        Activity menu = start(MyActions.getBookmarks(app).getIntent());

        // Without the personal add-on installed, the menu shows the add-on message and its
        // buttons.
        assertEquals(app.getString(R.string.msg_personal_addon_needed), text(menu, R.id.text));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.buttons).getVisibility());
    }

    @Test
    public void contactMenuOffersThePersonalAddOn() {
        SlotData slot = new SlotData(ContactType.INSTANCE);
        // The contact is given by key "7"; no contact with that key exists.
        slot.getParameterValues().getParameterValues().put("contact", new ContactValue(ContactValue.TYPE_KEY, "7"));
        Activity menu = start(MyWidgetActions.getWidgetMenu(app, ContactMenuActivity.class, slot).getIntent());

        assertEquals(app.getString(R.string.msg_personal_addon_needed), text(menu, R.id.text));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.button_install).getVisibility());
        // Without the add-on, only installing is offered and viewing the contact is hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.button_view).getVisibility());

        // with the add-on present the contact is not found: the menu says so
        PackageInfo personal = new PackageInfo();
        personal.packageName = "com.norbetra.android.elixir.personal";
        personal.applicationInfo = new ApplicationInfo();
        personal.applicationInfo.packageName = personal.packageName;
        shadowOf(app.getPackageManager()).installPackage(personal);
        // A new menu is started, so it checks again for the add-on.
        Activity noContact = start(MyWidgetActions.getWidgetMenu(app, ContactMenuActivity.class, slot).getIntent());
        assertEquals(app.getString(R.string.slottype_contact_no), text(noContact, R.id.text));
        assertEquals(View.VISIBLE, noContact.findViewById(R.id.text).getVisibility());
    }

    @Test
    public void runningApplicationsMenuListsTheRunningProcesses() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The only running process is the app itself, with pid 4321.
        shadowOf(am).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 4321, new String[] { app.getPackageName() })));
        SlotData slot = new SlotData(RunningApplicationsType.INSTANCE);
        // TYPE_PROCESSES makes the menu list running processes.
        slot.getParameterValues().getParameterValues().put("type", RunningApplicationsType.TYPE_PROCESSES);
        Activity menu = start(MyWidgetActions.getWidgetMenu(app, RunningApplicationsMenuActivity.class, slot).getIntent());

        ListView list = menu.findViewById(R.id.content);
        assertEquals(1, list.getCount());
        // A row is built through the adapter because the ListView is not laid out in this test.
        View row = list.getAdapter().getView(0, null, list);
        // The row shows the process id as text.
        assertEquals("4321", ((TextView) row.findViewById(R.id.id)).getText().toString());
    }

    @Test
    public void trafficMenusStoreTheirResetPoints() {
        // Mobile is 1000 rx + 200 tx = 1200 bytes. The total is 5000 + 700 = 5700 bytes, and Wi-Fi
        // is the total minus mobile, 5700 - 1200 = 4500, the values the asserts expect.
        ShadowTrafficStats.setMobileRxBytes(1000);
        ShadowTrafficStats.setMobileTxBytes(200);
        ShadowTrafficStats.setTotalRxBytes(5000);
        ShadowTrafficStats.setTotalTxBytes(700);
        Activity mobile = start(MyWidgetActions.getWidgetMenu(app, MobileTrafficMenuActivity.class,
                new SlotData(MobileTrafficType.INSTANCE)).getIntent());
        ((ConfirmationMenuActivity) mobile).ok(null);
        Activity wifi = start(MyWidgetActions.getWidgetMenu(app, WifiTrafficMenuActivity.class,
                new SlotData(WifiTrafficType.INSTANCE)).getIntent());
        ((ConfirmationMenuActivity) wifi).ok(null);

        // Only the part after the last colon is checked; what comes before it is not asserted.
        assertTrue(PreferencesUtil.getString(app, "_mobileTrafficResetPoint").endsWith(":1200"));
        assertTrue(PreferencesUtil.getString(app, "_wifiTrafficResetPoint").endsWith(":4500"));
        // Both menus close once they are confirmed.
        assertTrue(mobile.isFinishing() && wifi.isFinishing());
    }

    @Test
    public void wallpaperMenuSetsAPickedImageAndListsItAsRecent() throws Exception {
        // A real 4x4 PNG is written to the files directory, so the picked URI can be decoded.
        File png = new File(app.getFilesDir(), "beach.png");
        try (FileOutputStream os = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        Activity menu = start(MyActions.getWallpaper(app).getIntent());
        ((WallpaperMenuActivity) menu).onCustom(null);
        Intent pick = shadowOf(menu).getNextStartedActivityForResult().intent;
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Idling runs the decode and the wallpaper set that the result starts.
        shadowOf(Looper.getMainLooper()).idle();

        // ShadowWallpaperManager keeps the last bitmap set, so a width of 4 shows the picked file
        // was decoded and set.
        assertEquals(4, ShadowWallpaperManager.wallpaper.getWidth());
        Activity again = start(MyActions.getWallpaper(app).getIntent());
        // A new menu lists the file name first among the recent wallpapers.
        assertEquals("beach.png", ((ListView) again.findViewById(R.id.content)).getItemAtPosition(0).toString());
    }

    @Test
    public void ringtoneMenuSetsThePickedRingtone() {
        ContentValues bells = new ContentValues();
        bells.put(MediaStore.Audio.Media.TITLE, "Bells");
        bells.put(MediaStore.Audio.Media.TITLE_KEY, "bells");
        bells.put(MediaStore.Audio.Media.IS_RINGTONE, 1);
        // The inserted row's URI is what must become the default ringtone.
        Uri inserted = app.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, bells);
        Activity menu = start(MyActions.getRingtone(app).getIntent());
        ListView list = menu.findViewById(R.id.content);
        // Row 0 is built through the adapter to read its title, because the list is not laid out.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Bells", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());

        // The click selects the row; onOk then applies the selection and closes the menu.
        list.performItemClick(first, 0, 0);
        ((RingtoneMenuActivity) menu).onOk(null);

        assertEquals(inserted, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void rebootMenuRunsThePickedModeThroughSuAndTakesItsCommandsFromItsSettings() {
        // The controller is kept, so the menu can be paused and resumed after its settings change.
        ActivityController<RebootActivity> controller = Robolectric.buildActivity(RebootActivity.class,
                MyActions.getReboot(app).getIntent()).setup();
        RebootActivity menu = controller.get();
        // With default settings, four reboot modes are listed.
        assertEquals(4, ((ListView) menu.findViewById(R.id.content)).getCount());

        // an empty command in the settings leaves its mode out
        menu.onSettings(null);
        // Opening the settings is only recorded, so the settings activity is built from the
        // recorded intent.
        Intent settingsIntent = shadowOf(app).getNextStartedActivity();
        RebootSettingsActivity settings = Robolectric.buildActivity(RebootSettingsActivity.class, settingsIntent).setup().get();
        ((EditTextPreference) settings.findPreference("rebootRecoveryCommand")).setText("");
        // Pausing and resuming makes the menu reload its modes, so the count drops from 4 to 3.
        controller.pause().resume();
        assertEquals(3, ((ListView) menu.findViewById(R.id.content)).getCount());

        // stubs/bin/su runs the bundled reboot without rights: as another user it reaches stubs/bin/reboot, which only
        // says what was asked; as root su drops to nobody, who cannot reach the app's private files
        menu.onOk(null);
        // After onOk, the bundled reboot file must be in the app's files directory.
        assertTrue(new File(app.getFilesDir(), "reboot").exists());
        // Either toast passes, since the result depends on which user runs the test.
        assertTrue(Arrays.asList(app.getString(R.string.toggle_reboot_turn), app.getString(R.string.msg_permission_denied))
                .contains(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bluetooth3StateMenuAsksForDiscoverabilityAndTurnsBluetoothOffWhenRefused() {
        // The permissions let the menu read and change the adapter's state.
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_CONNECT");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts on, so turning it off can be observed.
        adapter.enable();
        Activity menu = start(new Intent(app, Bluetooth3StateMenuActivity.class));
        // At start the menu asks for discoverability, as a request for a result.
        Intent ask = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, ask.getAction());
        // RESULT_CANCELED stands for the user refusing the request.
        shadowOf(menu).receiveResult(ask, Activity.RESULT_CANCELED, null);

        assertFalse(adapter.isEnabled());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void toggleLevelsMenuListsTheLevelsAndSetsThePickedOne() {
        SlotData slot = new SlotData(ScreenTimeoutToggleType.INSTANCE);
        // The levels are separated by spaces, so "15 60 0" gives three rows.
        slot.getParameterValues().getParameterValues().put("levels", "15 60 0");
        Activity menu = start(new Intent(app, ToggleLevelsActivity.class).putExtra(ToggleLevelsActivity.EXTRA_SLOT_DATA, slot));
        ListView list = menu.findViewById(R.id.content);
        assertEquals(3, list.getCount());

        // Item 1 is the 60 level.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // The level is stored in milliseconds: 60 becomes 60000.
        assertEquals(60000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void brightnessMenuAppliesTheBrightnessToItsWindowAndCloses() throws Exception {
        // Brightness 51 on the 0 to 255 scale is 51 / 255 = 0.2 as a window brightness.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        Activity menu = start(new Intent(app, BrightnessActivity.class));
        assertEquals(0.2f, menu.getWindow().getAttributes().screenBrightness, 0.001f);

        // it closes itself a second later
        for (int i = 0; i < 50 && !menu.isFinishing(); i++)
            Thread.sleep(100);
        assertTrue(menu.isFinishing());
    }

    private Activity start(Intent intent) {
        try {
            // asSubclass rejects a component that isn't an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Idling runs work posted during setup before the caller asserts.
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            // A missing class is turned into an AssertionError, so the test fails.
            throw new AssertionError(e);
        }
    }

    private static String text(Activity activity, int id) {
        // Reads the current text of a TextView in the given activity.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
