package com.norbetra.android.elixir;

import android.content.Context;
import android.net.TetheringManager;
import android.os.IBinder;

import java.util.function.Supplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The tethering service a device answers with. Robolectric has none: ConnectivityManager's tethering lists go to
 * TetheringManager, which waits in ConditionVariable.block(60 s) for the service's first callback, and that wait
 * measures time with SystemClock, which Robolectric holds still, so it never ends. This answers from the lists a
 * test sets; by default a host with no tetherable interfaces. Registered for every test in robolectric.properties.
 */
@Implements(value = TetheringManager.class, isInAndroidSdk = false)
public class ShadowTetheringManager {

    static String[] usbRegexs = {};
    static String[] tetherable = {};
    static String[] tethered = {};

    public static void set(String[] usbRegexs, String[] tetherable, String[] tethered) {
        ShadowTetheringManager.usbRegexs = usbRegexs;
        ShadowTetheringManager.tetherable = tetherable;
        ShadowTetheringManager.tethered = tethered;
    }

    @Resetter
    public static void reset() {
        set(new String[0], new String[0], new String[0]);
    }

    @Implementation
    protected void __constructor__(Context context, Supplier<IBinder> connectorSupplier) {
    }

    @Implementation
    protected boolean isTetheringSupported() {
        return true;
    }

    @Implementation
    protected String[] getTetherableUsbRegexs() {
        return usbRegexs;
    }

    @Implementation
    protected String[] getTetherableIfaces() {
        return tetherable;
    }

    @Implementation
    protected String[] getTetheredIfaces() {
        return tethered;
    }

    @Implementation
    protected String[] getTetheringErroredIfaces() {
        return new String[0];
    }
}
