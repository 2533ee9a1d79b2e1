/*
 * Checks that each of the four rows of the ringer-mode picker sets the AudioManager ringer mode,
 * and that the two normal choices also set the vibrate-when-ringing system setting. Each pick
 * builds a fresh activity from the intent of the app's ringer-mode action, clicks one row and
 * expects the activity to finish.
 */
package com.norbetra.android.elixir.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RingerModeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = app.getSystemService(AudioManager.class);

    /**
     * Clicks the row at the given position and idles the main looper so the click's work
     * completes; the activity must then be finishing.
     */
    private RingerModeActivity pick(int position) {
        RingerModeActivity activity = Robolectric.buildActivity(RingerModeActivity.class, MyActions.getRingerMode(app).getIntent())
                .setup().get();
        shadowOf((ListView) activity.findViewById(R.id.content)).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        return activity;
    }

    /** normal, normal with vibration, vibrate and silent set the ringer (and the ring vibration). */
    @Test
    public void eachChoiceSetsTheRingerMode() {
        // AsyncTask work runs inline on the calling thread, so the ringer change is done by the
        // time the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Notification-policy access is granted first, so any check the activity makes for it
        // passes.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);

        // Rows map as 0 normal, 1 normal with vibration, 2 vibrate and 3 silent.
        pick(3);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        pick(2);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        pick(1);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // Position 1 sets VIBRATE_WHEN_RINGING to 1 and position 0 sets it back to 0; the default
        // of -1 would show a setting that was never written.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, -1));
        pick(0);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, -1));
    }
}
