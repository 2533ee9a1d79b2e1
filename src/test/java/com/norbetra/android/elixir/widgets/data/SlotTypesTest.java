/*
 * Walks every registered slot type. Looking a type up by its id must return the same type. Each
 * type whose parameters include nothing mandatory must get a non-null value from WidgetCache for a
 * 2x1 shortcut widget. Failing ids are collected, so a single run names all of them.
 */
package com.norbetra.android.elixir.widgets.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.norbetra.android.elixir.widgets.util.WidgetCache;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlotTypesTest {

    /** Every registered type that needs no parameter to be set gives the value a widget slot draws. */
    @Test
    public void everyRegisteredTypeGivesASlotValue() {
        Application app = RuntimeEnvironment.getApplication();
        // A sticky battery broadcast at 42 of 100 gives battery types a reading.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        // The Bluetooth permissions let Bluetooth types read the adapter.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT);
        WidgetSettings settings = new WidgetSettings(WidgetType.SHORTCUT, WidgetSize.getSize(2, 1));
        WidgetId widgetId = new WidgetId(WidgetType.SHORTCUT, 1);
        List<String> failed = new ArrayList<>();
        for (SlotType<?> type : SlotTypes.getTypes()) {
            // The type registry must map each id back to the same type.
            assertEquals(type, SlotTypes.getType(type.id));
            SlotData slot = new SlotData(type);
            // A fresh SlotData has no parameter values set, so types needing a mandatory one can't
            // produce a value and are skipped.
            if (type.getParameters(app, slot).hasMandatory())
                continue;
            if (WidgetCache.getSlotValue(app, null, settings, slot, widgetId, 0, false) == null)
                failed.add(type.id);
        }
        // The failure message lists every type id that gave null.
        assertTrue("no value for " + failed, failed.isEmpty());
    }
}
