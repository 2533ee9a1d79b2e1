/*
 * Adds a display text for the faketouch feature to the inherited featureTexts map, keyed by the
 * feature name.
 */
package com.norbetra.android.elixir.version.api.v11;

import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.api.v9.FeatureApi9;

public class FeatureApi11 extends FeatureApi9 {

    public FeatureApi11(Context context) {
        super(context);
        // This runs after super, so the parent must have created the map by then. A text the
        // parent set for the same key would be overwritten.
        featureTexts.put("android.hardware.faketouch", R.string.feature_faketouch);
    }

}
