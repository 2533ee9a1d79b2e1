/*
 * Checks that the lock activity asks its window to dismiss the keyguard according to the stored
 * lock state. start() launches the activity, advances the main looper by 10 ms so that briefly
 * delayed work runs, and requires the activity to be finishing. dismissFlag masks the window flags
 * down to FLAG_DISMISS_KEYGUARD. The test changes the stored preference between launches, and each
 * launch reads it afresh.
 */
package com.norbetra.android.elixir.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.version.toggle.v7.LockToggle7;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private LockActivity start() {
        LockActivity activity = Robolectric.buildActivity(LockActivity.class, new Intent(app, LockActivity.class)).setup().get();
        // A timed idle also runs messages posted with a delay of up to 10 ms, which a plain idle
        // would leave pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(activity.isFinishing());
        return activity;
    }

    private static int dismissFlag(LockActivity activity) {
        return activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
    }

    /** with the lock stored as off the screen dismisses the keyguard, with it on (or never set) it doesn't. */
    @Test
    public void dismissesTheKeyguardOnlyWhileTheLockIsStoredOff() {
        // Nothing has been stored yet at this point, which covers the never-set case.
        assertEquals(0, dismissFlag(start()));
        PreferencesUtil.putBoolean(app, LockToggle7.PROP_KEYGUARD_LOCK_STATE, false);
        assertEquals(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, dismissFlag(start()));
        PreferencesUtil.putBoolean(app, LockToggle7.PROP_KEYGUARD_LOCK_STATE, true);
        assertEquals(0, dismissFlag(start()));
    }
}
