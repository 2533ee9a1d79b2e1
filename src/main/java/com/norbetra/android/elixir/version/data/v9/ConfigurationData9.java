/*
 * Adds the extra-large screen size label and leaves every other size to the parent.
 */
package com.norbetra.android.elixir.version.data.v9;

import android.content.Context;
import android.content.res.Configuration;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.data.v8.ConfigurationData8;

public class ConfigurationData9 extends ConfigurationData8 {

	public ConfigurationData9(Context context) {
		super(context);
	}

	public CharSequence getScreenLayoutSize() {
		// Masking keeps only the size bits of screenLayout, so the other layout flags in the field
		// cannot stop the XLARGE case from matching.
		int size = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		switch (size) {
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			return context.getText(R.string.configuration_screensize_xlarge);
		default:
			return super.getScreenLayoutSize();
		}
	}
}
