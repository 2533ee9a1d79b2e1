/*
 * Checks the widget performance screen. A 2x1 shortcut widget with a battery slot and a memory
 * slot is saved to its file and shown once through its menu activity, so that Benchmark records a
 * refresh. The performance activity must then list one widget and three slot-type rows, and clear
 * must bring both back to zero. setUp empties WidgetCache and Benchmark and makes AsyncTasks run
 * inline, so counts start at zero and results are ready after idle().
 */
package com.norbetra.android.elixir.widgets;

import static com.norbetra.android.elixir.UserSteps.idle;
import static com.norbetra.android.elixir.UserSteps.positionOf;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.widgets.action.MyWidgetActions;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.data.WidgetSize;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.menu.WidgetMenuActivity;
import com.norbetra.android.elixir.widgets.types.BatteryType;
import com.norbetra.android.elixir.widgets.types.MemoryType;
import com.norbetra.android.elixir.widgets.util.Benchmark;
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
public class WidgetPerformanceActivityTest {

    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Running AsyncTask work on the calling thread makes the loading finish inside setup() and
        // idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        WidgetCache.clearAll();
        // Without this reset, refreshes recorded by earlier tests would push the widget count
        // above the expected 1.
        Benchmark.clear();
    }

    @Test
    public void refreshStatisticsAreListedAndClearEmptiesThem() throws Exception {
        // A 2x1 widget has slot indexes 0 to 2. Slot 1 is left empty, which produces the
        // empty-slot row counted below.
        WidgetSettings settings = new WidgetSettings(WidgetType.SHORTCUT, WidgetSize.getSize(2, 1));
        settings.name = "Stats";
        settings.slots[0] = new SlotData(BatteryType.INSTANCE);
        settings.slots[2] = new SlotData(MemoryType.INSTANCE);
        // The settings are written to the file of shortcut widget 1, which is where the menu
        // activity loads them from.
        settings.save(WidgetType.SHORTCUT.getWidgetFile(app, 1));
        // the widget is shown once: one refresh of the widget and of each of its slot types
        ActivityController<WidgetMenuActivity> popup = Robolectric.buildActivity(WidgetMenuActivity.class,
                MyWidgetActions.getWidgetMenu(app, new WidgetId(WidgetType.SHORTCUT, 1)).getIntent()).setup();
        idle();
        // The popup is torn down, so only the recorded refresh statistics remain.
        popup.pause().stop().destroy();

        WidgetPerformanceActivity performance = Robolectric.buildActivity(WidgetPerformanceActivity.class,
                MyActions.getWidgetPerformance(app, WidgetType.SHORTCUT).getIntent()).setup().get();
        idle();
        // The label is the resource string followed by a space and the count.
        assertEquals(app.getString(R.string.widget_performance_widget_count) + " 1", text(performance, R.id.widget_count));
        ListView types = performance.findViewById(R.id.content);
        // battery, empty and memory slots
        assertEquals(3, types.getAdapter().getCount());
        // The memory row is found by its label among the listed types.
        positionOf(types, app.getString(R.string.slottype_memory));

        // clear is an onClick handler whose View is not needed, so null is passed.
        performance.clear(null);
        assertEquals(app.getString(R.string.widget_performance_widget_count) + " 0", text(performance, R.id.widget_count));
        // The list is looked up again after clearing, and its adapter must now be empty.
        assertEquals(0, ((ListView) performance.findViewById(R.id.content)).getAdapter().getCount());
    }

    static String text(WidgetPerformanceActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
