/*
 * Vibration support that looks up the system Vibrator once at construction and uses it for a short
 * fixed pulse.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;
import android.os.Vibrator;

import com.norbetra.android.elixir.version.api.VibratorApi;

public class VibratorApi7 implements VibratorApi {

    protected Context context;
    protected Vibrator vibrator;

    public VibratorApi7(Context context) {
        this.context = context;
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public boolean hasVibrator() {
        // Reports a vibrator without asking the system. hasVibratorBoolean gives null instead of
        // an answer.
        return true;
    }

    @Override
    public Boolean hasVibratorBoolean() {
        return null;
    }

    @Override
    public void vibrate() {
        // The pulse lasts 50 milliseconds.
        vibrator.vibrate(50);
    }

}
