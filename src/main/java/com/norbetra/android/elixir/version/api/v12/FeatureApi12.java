/*
 * Adds display text for the USB accessory and USB host features to the inherited map from feature
 * names to string resources.
 */
package com.norbetra.android.elixir.version.api.v12;

import android.content.Context;
import android.content.pm.PackageManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.api.v11.FeatureApi11;

public class FeatureApi12 extends FeatureApi11 {
	
	public FeatureApi12(Context context) {
		super(context);
		
		// Runs after super, so the parent constructors' entries are already in place and these two
		// are added on top.
		featureTexts.put(PackageManager.FEATURE_USB_ACCESSORY, R.string.feature_usb_accessory);
		featureTexts.put(PackageManager.FEATURE_USB_HOST, R.string.feature_usb_host);
		
	}
	
}
