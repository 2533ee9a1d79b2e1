/*
 * Robolectric test that drives the Bluetooth slot's choice dialog one row at a time and checks
 * what each row does to the default adapter. The helper pick builds the dialog fresh, forgets
 * activities started so far, taps a row, runs the main looper and requires the dialog to be
 * closing. The test picks off, on and discoverable in that order. The discoverable row hands off
 * to a menu activity, whose system request is then answered as declined.
 */
package com.norbetra.android.elixir.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.widgets.menu.Bluetooth3StateMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BluetoothActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read after every pick; the test relies on the state left by one pick being what the next
     * pick starts from.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    /** Opens the dialog as the Bluetooth slot opens it and picks a row. */
    private void pick(int position) {
        BluetoothActivity activity = Robolectric.buildActivity(BluetoothActivity.class, new Intent(app, BluetoothActivity.class)).setup()
                .get();
        // Drops anything started while the dialog was built, so a later getNextStartedActivity
        // returns what the tap itself started.
        shadowOf(app).clearNextStartedActivities();
        shadowOf((ListView) activity.findViewById(R.id.content)).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** Off and on switch the adapter; discoverable opens the system's discoverable request. */
    @Test
    public void offOnAndDiscoverableAreChosen() {
        // Runs AsyncTask work inline on the calling thread, so any adapter switch done through a
        // task has completed before the assertions run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Grants the two Bluetooth permissions before any row is picked, so the switch is not
        // refused for lack of them.
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN");
        pick(1);
        assertFalse(adapter.isEnabled());
        pick(0);
        assertTrue(adapter.isEnabled());

        // Row 2 leaves the adapter alone and starts the three-state menu activity, which is then
        // built from that very intent to follow the flow.
        pick(2);
        Intent menu = shadowOf(app).getNextStartedActivity();
        assertEquals(Bluetooth3StateMenuActivity.class.getName(), menu.getComponent().getClassName());
        Bluetooth3StateMenuActivity discoverable = Robolectric.buildActivity(Bluetooth3StateMenuActivity.class, menu).setup().get();
        Intent request = shadowOf(discoverable).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, request.getAction());
        // the user declines: from this dialog Bluetooth stays on
        shadowOf(discoverable).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(discoverable.isFinishing());
        assertTrue(adapter.isEnabled());
    }
}
