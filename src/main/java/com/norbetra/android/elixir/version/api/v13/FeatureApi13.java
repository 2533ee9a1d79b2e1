/*
 * Adds display text for the fake-touch distinct and jazzhand multitouch features and for landscape
 * and portrait screen support to the inherited feature map.
 */
package com.norbetra.android.elixir.version.api.v13;

import android.content.Context;
import android.content.pm.PackageManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.api.v12.FeatureApi12;

public class FeatureApi13 extends FeatureApi12 {
	
	public FeatureApi13(Context context) {
		super(context);

		// Runs after the version 12 constructor, so the USB entries and everything before them
		// already exist when these are added.
		featureTexts.put(PackageManager.FEATURE_FAKETOUCH_MULTITOUCH_DISTINCT, R.string.feature_faketouch_distinct);
		featureTexts.put(PackageManager.FEATURE_FAKETOUCH_MULTITOUCH_JAZZHAND, R.string.feature_faketouch_jazzhand);
		
		featureTexts.put(PackageManager.FEATURE_SCREEN_LANDSCAPE, R.string.feature_screen_landscape);
		featureTexts.put(PackageManager.FEATURE_SCREEN_PORTRAIT, R.string.feature_screen_portrait);
		
	}
	
}
