package com.norbetra.android.elixir.information;

import android.drm.DrmManagerClient;
import android.drm.DrmSupportInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no DRM framework: its native query of the engines answers null and getAvailableDrmEngines fails
 * inside the platform. This shadow answers as a host with no DRM plug-in installed: no engines.
 * Registered for every run in robolectric.properties.
 */
@Implements(DrmManagerClient.class)
public class ShadowDrmManagerClient {

    @Implementation
    protected DrmSupportInfo[] _getAllSupportInfo(int uniqueId) {
        return new DrmSupportInfo[0];
    }
}
