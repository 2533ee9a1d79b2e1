/*
 * Extends the parent's featureTexts, which pair PackageManager feature names with string resource
 * ids, with ten more hardware features so they get readable labels.
 */
package com.norbetra.android.elixir.version.api.v8;

import android.content.Context;
import android.content.pm.PackageManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.api.v7.FeatureApi7;

public class FeatureApi8 extends FeatureApi7 {

	public FeatureApi8(Context context) {
		super(context);
		
        // These puts run after the parent constructor has finished, so whatever it placed in
        // featureTexts is already there when the ten newer feature names are added.
        featureTexts.put(PackageManager.FEATURE_BLUETOOTH, R.string.feature_bluetooth);
        featureTexts.put(PackageManager.FEATURE_LOCATION, R.string.feature_location);
        featureTexts.put(PackageManager.FEATURE_LOCATION_GPS, R.string.feature_location_gps);
        featureTexts.put(PackageManager.FEATURE_LOCATION_NETWORK, R.string.feature_location_network);
        featureTexts.put(PackageManager.FEATURE_MICROPHONE, R.string.feature_microphone);
        featureTexts.put(PackageManager.FEATURE_SENSOR_ACCELEROMETER, R.string.feature_sensor_accelerometer);
        featureTexts.put(PackageManager.FEATURE_SENSOR_COMPASS, R.string.feature_sensor_compass);
        featureTexts.put(PackageManager.FEATURE_TOUCHSCREEN, R.string.feature_touchscreen);
        featureTexts.put(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT, R.string.feature_touchscreen_multitouch_distinct);
        featureTexts.put(PackageManager.FEATURE_WIFI, R.string.feature_wifi);
	
	}

}
