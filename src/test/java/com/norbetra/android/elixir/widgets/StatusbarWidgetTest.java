/*
 * Drives a status-bar battery widget end to end under Robolectric and checks its notification, its
 * tap intent and its update alarm. setBattery posts a sticky ACTION_BATTERY_CHANGED broadcast.
 * createBatteryWidget builds the widget through the tile, the editor, the slot picker and save,
 * then runs the started services so a notification is posted. Each test then finds the
 * notification by the hash of WidgetId(STATUSBAR, 1), and slotText inflates its RemoteViews to
 * read a slot's text. The widget code keeps static caches and listeners, so resetStatics clears
 * them around every test.
 */
package com.norbetra.android.elixir.widgets;

import static com.norbetra.android.elixir.UserSteps.idle;
import static com.norbetra.android.elixir.UserSteps.startFromTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.settings.SettingsStatusbarActivity;
import com.norbetra.android.elixir.statusbar.StatusbarActivity;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetIcon;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.types.BatteryType;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class StatusbarWidgetTest {

    /**
     * The Application shared by every helper here; services, notifications and alarms are all
     * looked up through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Running this both before and after each test means a state left by an earlier test can't
     * shape this one, and this test's listener can't reach the next one.
     */
    @Before
    @After
    public void resetStatics() throws Exception {
        WidgetTestSupport.resetStatics();
    }

    @Test
    public void statusbarTileMakesOngoingNotificationRefreshedByEventsAndSetsItsAlarm() {
        // Level 42 on a scale of 100 gives 42 percent, which the asserts below expect as the wp_42
        // drawable and the text "42%".
        setBattery(42);
        createBatteryWidget();
        WidgetId id = new WidgetId(WidgetType.STATUSBAR, 1);
        // The notification id is the WidgetId's hash, so the lookup must rebuild the same type and
        // number that the widget was saved under.
        Notification n = shadowOf(nm()).getNotification(id.hashCode());
        // The ongoing flag is tested by bit mask, because other flags may be set alongside it.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(R.drawable.wp_42, n.icon);
        assertEquals("42%", slotText(n, R.id.slot_1_1_text_bottom));
        // Exactly one notification is expected, so running the services must not post a second one
        // for the same widget.
        assertEquals(1, shadowOf(nm()).size());

        // the receiver WidgetService registered hears the battery change
        sleepPastBatteryCache();
        setBattery(57);
        // Robolectric only records started services, so the services the broadcast caused are run
        // here by hand.
        WidgetTestSupport.runStartedServices(app);
        n = shadowOf(nm()).getNotification(id.hashCode());
        assertEquals(R.drawable.wp_57, n.icon);
        assertEquals("57%", slotText(n, R.id.slot_1_1_text_bottom));

        // a battery slot waits for events, so the update service sets only the statusbar's hourly alarm
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // 60 * 60 * 1000 = 3,600,000 ms, a repeat interval of one hour.
        assertEquals(60 * 60 * 1000L, alarm.interval);
        // The trigger time must be almost a full hour ahead; the one minute of slack covers time
        // spent between scheduling and this check.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 59 * 60 * 1000L);
        // The alarm's PendingIntent holds the intent it will fire, which must start
        // WidgetUpdateService.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(WidgetUpdateService.class.getName(), fired.getComponent().getClassName());
    }

    @Test
    public void statusbarSettingHideWindowMakesTapRefreshTheWidget() {
        setBattery(42);
        StatusbarActivity statusbar = createBatteryWidget();
        WidgetId id = new WidgetId(WidgetType.STATUSBAR, 1);
        PendingIntent tap = shadowOf(nm()).getNotification(id.hashCode()).contentIntent;
        // With the default settings, a tap on the notification opens an activity.
        assertTrue(shadowOf(tap).isActivityIntent());

        // The configure icon starts the settings screen. Robolectric records the start without
        // running it, so the intent is taken and the activity is built from it.
        statusbar.findViewById(R.id.icon_configure).performClick();
        Intent settingsIntent = shadowOf(statusbar).getNextStartedActivity();
        ActivityController<SettingsStatusbarActivity> settings = Robolectric.buildActivity(
                SettingsStatusbarActivity.class, settingsIntent).setup();
        ((CheckBoxPreference) settings.get().findPreference("statusbarHideWindow")).setChecked(true);
        // After settings are left, the started services are run, and they must rebuild the
        // notification with the new tap behaviour.
        settings.pause().stop();
        WidgetTestSupport.runStartedServices(app);

        tap = shadowOf(nm()).getNotification(id.hashCode()).contentIntent;
        // Once the window is hidden, the tap starts WidgetUpdateService instead of opening an
        // activity.
        assertTrue(shadowOf(tap).isServiceIntent());
        assertEquals(WidgetUpdateService.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void withTheScreenOffTheUpdateServiceOnlyStopsTheAlarm() throws Exception {
        setBattery(42);
        createBatteryWidget();
        sleepPastBatteryCache();
        setBattery(57);
        // Services left over from createBatteryWidget are dropped, so only the one update run
        // below takes effect.
        shadowOf(app).clearStartedServices();
        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        // A non-interactive PowerManager means the screen is off.
        shadowOf(pm).setIsInteractive(false);

        // A forced update is run directly, skipping the started-service queue.
        WidgetTestSupport.runService(WidgetUtil.generateWidgetUpdateIntent(app, new WidgetId(WidgetType.STATUSBAR, 1),
                WidgetUpdateService.UPDATE_LEVEL_FORCE));

        Notification n = shadowOf(nm()).getNotification(new WidgetId(WidgetType.STATUSBAR, 1).hashCode());
        // The text stays at 42 although the battery now reads 57 and the cache has expired, so the
        // update drew nothing new.
        assertEquals("42%", slotText(n, R.id.slot_1_1_text_bottom));
        // No alarm remains scheduled: with the screen off, the update service cancelled the hourly
        // alarm.
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    /** Statusbar tile, add new, percent icon, a battery slot picked, create. */
    private StatusbarActivity createBatteryWidget() {
        // Opens the statusbar screen from the main tile at position 0.
        StatusbarActivity statusbar = startFromTile(R.string.main_statusbar, 0, StatusbarActivity.class).get();
        // addNew opens the widget editor; the View argument is unused here, so null is passed.
        statusbar.addNew(null);
        WidgetEditor editor = statusbar.findViewById(R.id.editor);
        Spinner icon = editor.findViewById(R.id.icon_type);
        // The spinner is selected by the enum's ordinal, so the spinner entries must keep the
        // order of WidgetIcon.
        icon.setSelection(WidgetIcon.ICON_WHITE_PERCENT.ordinal());
        // Idling lets the selection listener run before the slot is tapped.
        idle();
        editor.findViewById(R.id.slot_1_1).performClick();
        // Tapping a slot starts the slot-type picker for a result. The test answers it directly
        // with a battery SlotData and never runs the picker.
        ShadowActivity.IntentForResult pick = shadowOf(statusbar).getNextStartedActivityForResult();
        shadowOf(statusbar).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(SlotTypeActivity.EXTRA_RESULT, new SlotData(BatteryType.INSTANCE)));
        idle();
        statusbar.findViewById(R.id.button_save).performClick();
        idle();
        // Saving starts the widget services; running them here posts the first notification.
        WidgetTestSupport.runStartedServices(app);
        return statusbar;
    }

    private void setBattery(int level) {
        // A sticky broadcast stays registered, so a receiver registered later still gets the last
        // level.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Idling delivers the broadcast to receivers that are already registered.
        idle();
    }

    /** BatteryType.PERCENT keeps a reading for one second of wall time. */
    private static void sleepPastBatteryCache() {
        try {
            // 1100 ms leaves 100 ms of margin past the one-second cache.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            // An interrupt is rethrown unchecked, so the test fails instead of going on with a
            // stale reading.
            throw new RuntimeException(e);
        }
    }

    private NotificationManager nm() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private String slotText(Notification n, int viewId) {
        // Applying the RemoteViews inflates a real view tree, with a FrameLayout as its parent.
        View v = n.contentView.apply(app, new FrameLayout(app));
        return ((TextView) v.findViewById(viewId)).getText().toString();
    }
}
