package com.norbetra.android.elixir.widgets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.norbetra.android.elixir.widgets.types.BatteryType;
import com.norbetra.android.elixir.widgets.util.WidgetCache;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * Test plumbing for the widget tests: the app's static caches and its one auto-update listener
 * outlive the Application of a single test (all tests share one JVM), so each test starts them
 * afresh; the widget services are run the way Android runs them, one started intent after another.
 */
class WidgetTestSupport {

    static void resetStatics() throws Exception {
        WidgetCache.clearAll();
        BatteryType.PERCENT.clear();
        Field listener = WidgetUtil.class.getDeclaredField("autoBroadcastListener");
        listener.setAccessible(true);
        WidgetBroadcastReceiver.removeListener((WidgetBroadcastListener) listener.get(null));
        listener.set(null, null);
    }

    /** Runs every service started so far, and those they start, in order. */
    static void runStartedServices(Application app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null)
            runService(intent);
    }

    static void runService(Intent intent) {
        String cls = intent.getComponent().getClassName();
        if (cls.equals(WidgetService.class.getName()))
            Robolectric.buildService(WidgetService.class, intent).create().startCommand(0, 1);
        else if (cls.equals(WidgetUpdateService.class.getName()))
            Robolectric.buildIntentService(WidgetUpdateService.class, intent).create().get().onHandleIntent(intent);
        else if (cls.equals(IconClickedService.class.getName()))
            Robolectric.buildIntentService(IconClickedService.class, intent).create().get().onHandleIntent(intent);
        else if (cls.equals(ToggleService.class.getName()))
            Robolectric.buildIntentService(ToggleService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
