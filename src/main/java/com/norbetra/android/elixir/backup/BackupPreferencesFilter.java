/*
 * Decides which preference keys take part in backup and restore. accept rejects any key in a fixed
 * set or starting with a listed prefix, and lets every other key through. BackupActivity builds a
 * new instance both when writing and when restoring preferences, so the same keys are skipped in
 * both directions.
 */
package com.norbetra.android.elixir.backup;

import com.norbetra.android.elixir.screenfilter.ScreenFilterService;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.version.api.v14.AudioApi14;
import com.norbetra.android.elixir.version.toggle.v7.LockToggle7;
import com.norbetra.android.elixir.version.toggle.v7.ProfilesToggle7;
import com.norbetra.android.elixir.version.toggle.v7.StayAwakeToggle7;
import com.norbetra.android.elixir.version.toggle.v8.WifiApToggle8;
import com.norbetra.android.elixir.widgets.types.BatteryTimeType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class BackupPreferencesFilter implements PreferencesUtil.PreferencesFilter {

    /**
     * Exact-match keys, held in a HashSet so that accept can check them in constant time.
     */
    protected Set<String> ignoreKeys = new HashSet<String>();
    protected Set<String> ignoreKeyPrefixes = new HashSet<String>();

    public BackupPreferencesFilter() {
        ignoreKeys.addAll(Arrays.asList(
            AudioApi14.PREF_STREAM_RING_VOLUME,
            ScreenFilterService.PREF_VALUE,
            ScreenFilterService.PREF_BUTTON_BRIGHTNESS,
            "_hide_ads",
            "audioSpeakerphonePref",
            "flashPref",
            LockToggle7.PROP_KEYGUARD_LOCK_STATE,
            ProfilesToggle7.PROP_PROFILES_LAST_SELECTED,
            StayAwakeToggle7.PREF_WAKE_LOCK,
            WifiApToggle8.PROP_WIFI_AP_WIFI_STATE,
            "~oldNotificationVolume",
            "_mobileTrafficResetPoint",
            "_mobileTrafficCurrent",
            "_mobileTrafficEarlier",
            "_wifiTrafficResetPoint",
            "_wifiTrafficCurrent",
            "_wifiTrafficEarlier",
            BatteryTimeType.PREF_POWER_CONNECTED_TS,
            BatteryTimeType.PREF_POWER_DISCONNECTED_TS));

        // Any key starting with _cache_camera_, such as _cache_camera_0, is excluded.
        ignoreKeyPrefixes.addAll(Arrays.asList("_cache_camera_"));
    }

    public boolean accept(String key) {
        if (ignoreKeys.contains(key))
            return false;

        // Prefixes are scanned one by one. With the single prefix above this is one startsWith
        // check.
        for (String prefix : ignoreKeyPrefixes)
            if (key.startsWith(prefix))
                return false;

        return true;

    }

}
