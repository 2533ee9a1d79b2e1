/*
 * Screen-timeout toggle in which 0 means keep the screen on: it holds a bright wake lock and sets
 * the timeout to -1. Any other value, given in seconds, releases the lock and sets that timeout in
 * milliseconds.
 */
package com.norbetra.android.elixir.version.toggle.v18;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.PowerManager;

import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.v7.ScreenTimeoutToggle7;
import com.norbetra.android.elixir.widgets.params.ParameterValues;

public class ScreenTimeoutToggle18 extends ScreenTimeoutToggle7 {

    public ScreenTimeoutToggle18(String alias) {
        super(alias);
    }

    /**
     * Static, so every instance shares one lock, and it outlives the toggle object that created
     * it.
     */
    protected static PowerManager.WakeLock wakeLock;

    @Override
    @TargetApi(18)
    public String setState(Integer state, ParameterValues parameterValues) throws Exception {
        Integer value = getStateValue(state, parameterValues, null);
        if (value != null) {
            if (value == 0) {
                if (wakeLock == null) {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());
                    // Not reference-counted, so a single release undoes any number of earlier
                    // acquire calls.
                    wakeLock.setReferenceCounted(false);
                }
                wakeLock.acquire();
                ApiHandler.getDisplay(context).setScreenOffTimeout(-1);
            } else {
                if (wakeLock != null && wakeLock.isHeld())
                    wakeLock.release();
                // Seconds become milliseconds, for example 30 becomes 30000.
                ApiHandler.getDisplay(context).setScreenOffTimeout(value * 1000);
            }
        }
        return null;
    }

}
