/*
 * Drives the widget popup from start to finish under Robolectric. A sticky battery broadcast
 * supplies a live value, and a saved two-by-one shortcut widget is offered through the launcher's
 * create-shortcut screen; its slots are a battery slot and a labelled slot whose click starts the
 * sensors screen. The returned shortcut intent then opens WidgetMenuActivity twice: the first time
 * a tap on the surrounding area must close it, and the second time the slots must show the battery
 * percentage and the label. Tapping the labelled slot must go through IconClickedService to start
 * SensorsActivity and close the popup.
 */
package com.norbetra.android.elixir.widgets.menu;

import static com.norbetra.android.elixir.UserSteps.clickItem;
import static com.norbetra.android.elixir.UserSteps.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.ShortcutActivity;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.sensors.SensorsActivity;
import com.norbetra.android.elixir.widgets.IconClickedService;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.data.WidgetSize;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.types.BatteryType;
import com.norbetra.android.elixir.widgets.types.EmptyType;
import com.norbetra.android.elixir.widgets.util.WidgetCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class WidgetMenuActivityTest {

    /**
     * One application context is used for the broadcast, the saved widget file and the action
     * built for the labelled slot.
     */
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void tasksRunAtOnce() {
        // AsyncTask work runs on the calling thread, so background loads have finished once idle()
        // returns. The widget cache and the stored battery percentage are cleared so that a value
        // left by an earlier test cannot show instead of this test's 42%.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        WidgetCache.clearAll();
        BatteryType.PERCENT.clear();
    }

    @Test
    public void launcherShortcutShowsLiveValuesAndATapRunsTheSlotAction() throws Exception {
        // The broadcast is sticky, so it can still be read after it was sent; level 42 of scale
        // 100 is expected to appear as 42%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Slot index 0 is shown in the views named slot_1_1 and index 2 in slot_3_1, as the
        // assertions below check.
        WidgetSettings settings = new WidgetSettings(WidgetType.SHORTCUT, WidgetSize.getSize(2, 1));
        settings.name = "Pocket";
        settings.slots[0] = new SlotData(BatteryType.INSTANCE);
        SlotData sensors = new SlotData(EmptyType.INSTANCE);
        // The parameter keys "label" and "onclick" give the slot its text and the action a tap
        // runs.
        sensors.getParameterValues().getParameterValues().put("label", "Go");
        sensors.getParameterValues().getParameterValues().put("onclick", StartActivityWidgetAction.createFrom(MyActions.getSensors(app)));
        settings.slots[2] = sensors;
        // Saving under widget ID 1 is why the list entry below reads "2x1 Pocket [ID=1]", which
        // combines size, name and ID.
        settings.save(WidgetType.SHORTCUT.getWidgetFile(app, 1));

        // the launcher's "add shortcut" screen gives the shortcut's intent
        ShortcutActivity create = Robolectric.buildActivity(ShortcutActivity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        ListView list = create.findViewById(R.id.content);
        clickItem(list, "2x1 Pocket [ID=1]");
        // The chosen entry's launch intent comes back inside the activity result as
        // EXTRA_SHORTCUT_INTENT.
        Intent shortcut = shadowOf(create).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

        // a tap outside the widget closes the popup
        ActivityController<WidgetMenuActivity> first = Robolectric.buildActivity(WidgetMenuActivity.class, shortcut).setup();
        // Idling lets the popup finish loading its slots before the tap.
        idle();
        first.get().findViewById(R.id.widget_menu).performClick();
        assertTrue(first.get().isFinishing());
        // The first popup is fully destroyed before a second one is built from the same intent.
        first.pause().stop().destroy();

        ActivityController<WidgetMenuActivity> popup = Robolectric.buildActivity(WidgetMenuActivity.class, shortcut).setup();
        WidgetMenuActivity menu = popup.get();
        idle();
        assertEquals("42%", ((TextView) menu.findViewById(R.id.slot_1_1_text_bottom)).getText().toString());
        assertEquals("Go", ((TextView) menu.findViewById(R.id.slot_3_1_text_bottom)).getText().toString());

        // Clearing the started services ensures the next one read is the service started by the
        // slot click.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        menu.findViewById(R.id.slot_3_1).performClick();
        Intent clicked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(IconClickedService.class.getName(), clicked.getComponent().getClassName());
        // The click only starts IconClickedService; handling its intent here is what actually runs
        // the slot's action.
        Robolectric.buildIntentService(IconClickedService.class, clicked).create().handleIntent();
        idle();
        assertEquals(SensorsActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // the tap closes the popup
        assertTrue(menu.isFinishing());
        popup.pause().stop().destroy();
    }
}
