/*
 * Answers vibrator presence from Vibrator.hasVibrator, using the inherited vibrator field.
 */
package com.norbetra.android.elixir.version.api.v11;

import android.content.Context;

import com.norbetra.android.elixir.version.api.v7.VibratorApi7;

public class VibratorApi11 extends VibratorApi7 {

    public VibratorApi11(Context context) {
        super(context);
    }

    @Override
    public boolean hasVibrator() {
        return vibrator.hasVibrator();
    }

    @Override
    public Boolean hasVibratorBoolean() {
        // The value is autoboxed from hasVibrator, so this override never returns null.
        return hasVibrator();
    }
    
}
