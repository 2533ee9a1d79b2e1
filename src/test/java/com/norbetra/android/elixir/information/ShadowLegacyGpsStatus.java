package com.norbetra.android.elixir.information;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric turns on every platform compatibility change whatever the app's target, so LocationManager.getGpsStatus
 * throws as it does only for apps targeting SDK 31 or higher. The app targets 23: on a device it gets the GPS status,
 * which is empty while no GNSS status has come in. This shadow answers that way and leaves the rest to Robolectric's.
 * Registered for every run in robolectric.properties.
 */
@Implements(LocationManager.class)
public class ShadowLegacyGpsStatus extends ShadowLocationManager {

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus status) {
        return status != null ? status : ReflectionHelpers.callStaticMethod(GpsStatus.class, "createEmpty");
    }
}
