/*
 * Drives the location mode picker as a user would and checks what ends up in the secure
 * LOCATION_MODE setting. A helper starts the activity from the intent of the app's location-modes
 * action. It checks that the dialog lists four modes with high accuracy first, taps one row, and
 * runs the main looper until the activity finishes. The single test first picks a mode without the
 * write permission and expects the setting to be unchanged. It then grants the permission and
 * expects each picked mode to be stored.
 */
package com.norbetra.android.elixir.locationmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListAdapter;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.ui.list.item.TextItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LocationModeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a fresh activity, so the test can pick several times in a row. Position
     * indexes the dialog's list, where 0 is high accuracy; the test's assertions tie row 3 to off
     * and row 2 to battery saving.
     */
    private LocationModeActivity pick(int position) {
        LocationModeActivity activity = Robolectric.buildActivity(LocationModeActivity.class, MyActions.getLocationModes(app).getIntent())
                .setup().get();
        // The dialog is taken from Robolectric's record of the most recently shown AlertDialog, so
        // it must be the one this activity opened during setup.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter modes = dialog.getListView().getAdapter();
        assertEquals(4, modes.getCount());
        assertEquals(app.getString(R.string.location_mode_high), ((TextItem) modes.getItem(0)).text);
        shadowOf(dialog).clickOnItem(position);
        // Idling the main looper lets the work posted after the click run, including the finish,
        // before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        return activity;
    }

    private int mode() {
        // -1 is the fallback when the setting was never written, so a missing value fails the
        // equality checks instead of matching a mode.
        return Settings.Secure.getInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, -1);
    }

    /** a chosen location mode is written to the secure setting once the app may write it. */
    @Test
    public void theChosenModeIsSetWhenTheAppMayWriteSecureSettings() {
        // AsyncTask bodies run inline on the calling thread, so any write happens during the click
        // and mode() sees it as soon as pick returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Starting from high accuracy gives a known value that the first pick, made without
        // permission, must leave intact.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);

        // the grant goes through su, which has no rights here: nothing changes
        pick(3);
        assertEquals(Settings.Secure.LOCATION_MODE_HIGH_ACCURACY, mode());

        // granted (as "pm grant" by adb would): "Off" and "Battery saving" are set
        shadowOf(app).grantPermissions("android.permission.WRITE_SECURE_SETTINGS");
        pick(3);
        assertEquals(Settings.Secure.LOCATION_MODE_OFF, mode());
        pick(2);
        assertEquals(Settings.Secure.LOCATION_MODE_BATTERY_SAVING, mode());
    }
}
