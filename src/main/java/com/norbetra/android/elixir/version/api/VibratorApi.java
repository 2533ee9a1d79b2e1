/*
 * Declares vibrator presence both as a primitive and as a nullable Boolean, plus a call that
 * vibrates.
 */
package com.norbetra.android.elixir.version.api;

public interface VibratorApi {

    public boolean hasVibrator();

    public Boolean hasVibratorBoolean();

    public void vibrate();

}
