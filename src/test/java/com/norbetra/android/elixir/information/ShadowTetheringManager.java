package com.norbetra.android.elixir.information;

import android.net.TetheringManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no tethering service: TetheringManager polls for it forever and its getters wait for it
 * (TetheringCallbackInternal.waitForStarted), so building the USB-tethering toggle would hang. This shadow answers
 * as a host without tethering does: not supported, no interfaces, no USB patterns.
 */
@Implements(value = TetheringManager.class, isInAndroidSdk = false)
public class ShadowTetheringManager {

    @Implementation
    protected void startPollingForConnector() {
    }

    @Implementation
    protected boolean isTetheringSupported() {
        return false;
    }

    @Implementation
    protected String[] getTetherableUsbRegexs() {
        return new String[0];
    }

    @Implementation
    protected String[] getTetherableIfaces() {
        return new String[0];
    }

    @Implementation
    protected String[] getTetheredIfaces() {
        return new String[0];
    }

    @Implementation
    protected String[] getTetheringErroredIfaces() {
        return new String[0];
    }
}
