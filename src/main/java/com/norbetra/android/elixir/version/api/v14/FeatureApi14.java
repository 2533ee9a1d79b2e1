/*
 * Extends the inherited feature table with Wi-Fi Direct, mapping its package-manager feature name
 * to a display string resource.
 */
package com.norbetra.android.elixir.version.api.v14;

import android.content.Context;
import android.content.pm.PackageManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.api.v13.FeatureApi13;

public class FeatureApi14 extends FeatureApi13 {

    public FeatureApi14(Context context) {
        super(context);
        // The superclass constructors run first, so this entry is added to their table; an
        // existing entry under the same key would be replaced.
        featureTexts.put(PackageManager.FEATURE_WIFI_DIRECT, R.string.feature_wifi_direct);
    }

}
