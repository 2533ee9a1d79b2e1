/*
 * Reads the airplane mode settings from Settings.Global and inherits the remaining behavior from
 * ProviderApi9.
 */
package com.norbetra.android.elixir.version.api.v17;

import android.content.Context;
import android.provider.Settings;

import com.norbetra.android.elixir.version.api.v9.ProviderApi9;

/**
 * The airplane mode settings moved to Settings.Global in this level.
 */
public class ProviderApi17 extends ProviderApi9 {

	public ProviderApi17(Context context) {
		super(context);
	}

	@Override
	public boolean hasAirplaneMode() {
		// A null value means the setting is absent, which is read as no airplane mode.
		return Settings.Global.getString(resolver, Settings.Global.AIRPLANE_MODE_ON) != null;
	}

	@Override
	public CharSequence getAirplaneModeRadios() {
		// toRadiosText turns null into "-" and puts a space after each comma.
		return toRadiosText(Settings.Global.getString(resolver, Settings.Global.AIRPLANE_MODE_RADIOS));
	}

}
