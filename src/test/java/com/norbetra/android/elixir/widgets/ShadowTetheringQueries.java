package com.norbetra.android.elixir.widgets;

import android.net.ConnectivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * The host's answer to the tethering queries: under Robolectric they wait forever for a tethering service that
 * never starts, here a device without tetherable interfaces answers at once. Used by tests that list every toggle.
 */
@Implements(ConnectivityManager.class)
public class ShadowTetheringQueries extends ShadowConnectivityManager {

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
