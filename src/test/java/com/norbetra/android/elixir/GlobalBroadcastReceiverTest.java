/*
 * Sends broadcasts through the test application and checks the preferences and service starts the
 * app's receivers leave behind. send delivers a broadcast and then drains the main looper, so each
 * assertion sees the receiver's work. changedBy builds the app's own change broadcast and stamps
 * it with a sender package, which decides whether the value is taken. Preferences persist across
 * the steps of this single test, so the order of the steps matters.
 */
package com.norbetra.android.elixir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.version.api.v14.AudioApi14;
import com.norbetra.android.elixir.version.toggle.v7.LockToggle7;
import com.norbetra.android.elixir.volume.VolumeProfiles;
import com.norbetra.android.elixir.widgets.WidgetUpdateService;
import com.norbetra.android.elixir.widgets.data.WidgetData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSize;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.util.WidgetCache;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalBroadcastReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Delivery runs on the main looper, so without the idle the receivers would not have run yet
     * when the caller asserts.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * EXTRA_PACKAGE names the sender; the test shows that a sibling package's value is stored and
     * this app's own is not.
     */
    private Intent changedBy(String packageName, String type) {
        Intent intent = GlobalBroadcastReceiver.createChangedBroadcast(app, type);
        intent.putExtra(GlobalBroadcastReceiver.EXTRA_PACKAGE, packageName);
        return intent;
    }

    /** the system's and the sibling packages' broadcasts reach the receivers the manifest registers. */
    @Test
    public void broadcastsChangeWhatTheCodeSays() throws Exception {
        // a sibling package's ring volume is taken over; one sent by this app is not
        send(changedBy("com.norbetra.android.elixir.widget", AudioApi14.TYPE_RING_VOLUME_CHANGED).putExtra(
                AudioApi14.EXTRA_VOLUME, 5));
        assertEquals(5, PreferencesUtil.getInt(app, AudioApi14.PREF_STREAM_RING_VOLUME, -1));
        // The type is the same but the sender is this app, so the stored value must stay 5 and not
        // become 2.
        send(changedBy(app.getPackageName(), AudioApi14.TYPE_RING_VOLUME_CHANGED).putExtra(AudioApi14.EXTRA_VOLUME, 2));
        assertEquals(5, PreferencesUtil.getInt(app, AudioApi14.PREF_STREAM_RING_VOLUME, -1));

        // a sibling's lock toggle state, then the shutdown turning the lock back on
        send(changedBy("com.norbetra.android.elixir.widget", LockToggle7.TYPE_STATE_CHANGED).putExtra(
                LockToggle7.EXTRA_STATE, false));
        // The default is the opposite of the expected value, so a missing key also fails the
        // check.
        assertFalse(PreferencesUtil.getBoolean(app, LockToggle7.PROP_KEYGUARD_LOCK_STATE, true));
        // Shutdown stores true again; the false default on the next line makes an absent key fail
        // the check.
        send(new Intent(Intent.ACTION_SHUTDOWN));
        assertTrue(PreferencesUtil.getBoolean(app, LockToggle7.PROP_KEYGUARD_LOCK_STATE, false));

        // a new volume profile is broadcast and stored by the receiver
        new VolumeProfiles(app).addProfile("Quiet");
        // addProfile sends a broadcast, and idling lets the receiver store it; a fresh
        // VolumeProfiles instance then does the read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(new VolumeProfiles(app).getProfile("Quiet"));

        // This time bounds both stored timestamps from below. For example, with before = 1000,
        // each stored value must be 1000 or later.
        long before = System.currentTimeMillis();
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(PreferencesUtil.getLong(app, GlobalBroadcastReceiver.PREF_POWER_CONNECTED_TS, 0) >= before);
        send(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertTrue(PreferencesUtil.getLong(app, GlobalBroadcastReceiver.PREF_POWER_DISCONNECTED_TS, 0) >= before);

        // boot: both receivers restart the update service for the status-bar widgets
        WidgetId id = new WidgetId(WidgetType.STATUSBAR, WidgetType.STATUSBAR.generateId(app));
        WidgetData widget = new WidgetData(id, WidgetSize.values()[0]);
        widget.settings.save(widget.getWidgetFile(app));
        WidgetCache.clearWidgets(WidgetType.STATUSBAR);
        // Earlier service starts are cleared, so the queue holds only what boot starts.
        shadowOf(app).clearStartedServices();
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Exactly two starts are expected, each carrying a list holding only this widget's id; the
        // null check after the loop rules out a third start.
        for (int i = 0; i < 2; i++) {
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(WidgetUpdateService.class.getName(), service.getComponent().getClassName());
            assertEquals(Collections.singletonList(id), service.getParcelableArrayListExtra(WidgetUpdateService.EXTRA_WIDGET_IDS));
        }
        assertNull(shadowOf(app).getNextStartedService());
    }
}
