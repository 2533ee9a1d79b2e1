/*
 * Tests how taps on status-bar widget slots reach their actions. The statusbarWidget helper saves
 * a 4x1 STATUSBAR widget, runs the forced update that posts its notification, and inflates the
 * notification's RemoteViews, so that performClick on a slot fires its pending intent.
 * WidgetTestSupport.runStartedServices then runs the services that the click queued, such as
 * IconClickedService, and the test checks settings, broadcasts or the activities started. Static
 * state is reset before and after each test, so the widgets of one test do not leak into the next.
 */
package com.norbetra.android.elixir.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.brightness.BrightnessActivity;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widgets.action.StartApplicationWidgetAction;
import com.norbetra.android.elixir.widgets.action.ToggleAction;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.data.WidgetSize;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.menu.ToggleLevelsActivity;
import com.norbetra.android.elixir.widgets.menu.WidgetMenuActivity;
import com.norbetra.android.elixir.widgets.types.AppLauncherType;
import com.norbetra.android.elixir.widgets.types.AutoRotateToggleType;
import com.norbetra.android.elixir.widgets.types.BatteryType;
import com.norbetra.android.elixir.widgets.types.BrightnessToggleType;
import com.norbetra.android.elixir.widgets.types.ScreenTimeoutToggleType;
import com.norbetra.android.elixir.widgets.types.UsbMassStorageToggleType;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SlotClicksTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void resetStatics() throws Exception {
        // Runs both before and after each test, so static state is cleared on entry and on exit.
        WidgetTestSupport.resetStatics();
    }

    @Test
    public void toggleSlotTapChangesTheSetting() throws Exception {
        // Starts at "0", so after the tap the toggle's flip shows as "1".
        Settings.System.putString(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, "0");
        View widget = statusbarWidget(new SlotData(AutoRotateToggleType.INSTANCE));

        widget.findViewById(R.id.slot_1_1).performClick();
        // peek leaves the intent queued, so runStartedServices below still runs it.
        Intent tap = shadowOf(app).peekNextStartedService();
        assertEquals(IconClickedService.class.getName(), tap.getComponent().getClassName());
        WidgetTestSupport.runStartedServices(app);

        assertEquals("1", Settings.System.getString(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
    }

    @Test
    public void slotTapClosesTheContainerAndSendsTheSlotsActionEvenAToggleAction() throws Exception {
        Settings.System.putString(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, "1");
        SlotData battery = new SlotData(BatteryType.INSTANCE);
        // A battery slot whose onclick is the auto-rotate ToggleAction. Rotation goes from "1" to
        // "0" when the tap runs that action.
        battery.getParameterValues().getParameterValues().put("onclick", new ToggleAction(Toggles.getAutoRotateToggle(app)));
        View widget = statusbarWidget(battery);

        widget.findViewById(R.id.slot_1_1).performClick();
        WidgetTestSupport.runStartedServices(app);

        // The first broadcast sent is the widget menu's ACTION_CLOSE.
        assertEquals(WidgetMenuActivity.ACTION_CLOSE, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals("0", Settings.System.getString(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
    }

    @Test
    public void toggleSlotWithOpenDialogShowsItsLevelMenuOrDialog() throws Exception {
        SlotData timeout = new SlotData(ScreenTimeoutToggleType.INSTANCE);
        timeout.getParameterValues().getParameterValues().put("open_dialog", true);
        SlotData brightness = new SlotData(BrightnessToggleType.INSTANCE);
        brightness.getParameterValues().getParameterValues().put("open_dialog", true);
        // With open_dialog set, the timeout slot opens ToggleLevelsActivity carrying its SlotData.
        // The brightness slot opens BrightnessActivity and passes its "levels" string through
        // unchanged.
        brightness.getParameterValues().getParameterValues().put("levels", "auto 10 100");
        View widget = statusbarWidget(timeout, brightness);

        widget.findViewById(R.id.slot_1_1).performClick();
        WidgetTestSupport.runStartedServices(app);
        Intent menu = shadowOf(app).getNextStartedActivity();
        assertEquals(ToggleLevelsActivity.class.getName(), menu.getComponent().getClassName());
        SlotData menuSlot = menu.getParcelableExtra(ToggleLevelsActivity.EXTRA_SLOT_DATA);
        assertEquals(ScreenTimeoutToggleType.INSTANCE, menuSlot.getType());

        widget.findViewById(R.id.slot_2_1).performClick();
        WidgetTestSupport.runStartedServices(app);
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(BrightnessActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("auto 10 100", dialog.getStringExtra(BrightnessActivity.EXTRA_LEVELS));
    }

    @Test
    public void appSlotTurnsToTheMarketPageWhenItsAppIsUninstalled() throws Exception {
        // Registering the launcher activity makes the package count as installed when the slot is
        // drawn.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.notes", "com.example.notes.Main"));
        SlotData notes = new SlotData(AppLauncherType.INSTANCE);
        notes.getParameterValues().getParameterValues().put("application",
                new StartApplicationWidgetAction("Notes", "com.example.notes", "com.example.notes.Main"));
        statusbarWidget(notes);
        WidgetTestSupport.runService(new Intent(app, WidgetService.class)); // as the app starts it

        // uninstalled keeping its data: no EXTRA_REPLACING
        shadowOf(app.getPackageManager()).removePackage("com.example.notes");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes"))
                .putExtra(Intent.EXTRA_DATA_REMOVED, false));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling lets the package-removed receiver run. Running the started services then redraws
        // the notification.
        WidgetTestSupport.runStartedServices(app);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The notification's contentView is inflated again, so the click hits the redrawn slot.
        n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.slot_1_1).performClick();
        WidgetTestSupport.runStartedServices(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        // The slot now opens the market details page for the removed package.
        assertEquals(Uri.parse("market://details?id=com.example.notes"), started.getData());
    }

    @Test
    public void usbMassStorageSlotHearsTheCableAndTheMountBroadcasts() throws Exception {
        statusbarWidget(new SlotData(UsbMassStorageToggleType.INSTANCE));
        WidgetTestSupport.runService(new Intent(app, WidgetService.class)); // as the app starts it

        // the cable broadcasts carry no data, the mount ones a file: URI; each refreshes the widget
        for (Intent event : new Intent[] { new Intent(Intent.ACTION_UMS_CONNECTED),
                new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")) }) {
            // Clears earlier starts, so the next started service is the one this broadcast caused.
            shadowOf(app).clearStartedServices();
            app.sendBroadcast(event);
            shadowOf(Looper.getMainLooper()).idle();
            Intent update = shadowOf(app).getNextStartedService();
            assertNotNull(event.getAction(), update);
            // Both the cable and the mount broadcast lead to a WidgetUpdateService start.
            assertEquals(WidgetUpdateService.class.getName(), update.getComponent().getClassName());
        }
    }

    @Test
    public void homeShortcutRunsItsToggleAndFinishes() {
        // the intent ShortcutActivity puts in a toggle shortcut; the screen toggle needs the admin add-on
        Intent shortcut = new Intent(app, ToggleActivity.class).putExtra("id", Toggles.getScreenToggle(app).getId());
        ToggleActivity activity = Robolectric.buildActivity(ToggleActivity.class, shortcut).setup().get();

        // The activity finishes during setup, and an alert shows the admin add-on message.
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.msg_admin_addon_needed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A 4x1 status-bar widget with the given first slots, saved and drawn into its notification. */
    private View statusbarWidget(SlotData... slots) throws Exception {
        // A fresh status-bar id from generateId, so each call gets its own widget file and
        // notification.
        WidgetId id = new WidgetId(WidgetType.STATUSBAR, WidgetType.STATUSBAR.generateId(app));
        WidgetSettings settings = new WidgetSettings(WidgetType.STATUSBAR, WidgetSize.SIZE_4x1);
        // Copies the given slots into the first positions and leaves the rest untouched. Passing
        // more slots than settings.slots holds throws ArrayIndexOutOfBoundsException.
        System.arraycopy(slots, 0, settings.slots, 0, slots.length);
        // Saved to the widget file for this id before the forced update for the same id is run.
        settings.save(WidgetType.STATUSBAR.getWidgetFile(app, id.getId()));
        WidgetTestSupport.runService(WidgetUtil.generateWidgetUpdateIntent(app, id, WidgetUpdateService.UPDATE_LEVEL_FORCE));
        // Drops the services that drawing started, so the tests see only those that the clicks
        // start.
        shadowOf(app).clearStartedServices();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The status-bar notification is posted under the WidgetId's hashCode().
        Notification n = shadowOf(nm).getNotification(id.hashCode());
        // apply inflates the RemoteViews into real views inside a FrameLayout parent, so
        // performClick on a slot fires its pending intent.
        return n.contentView.apply(app, new FrameLayout(app));
    }

}
