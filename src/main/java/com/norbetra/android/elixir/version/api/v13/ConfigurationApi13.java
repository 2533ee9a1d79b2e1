/*
 * Replaces the version 9 configuration report with a ConfigurationData13 object built from the
 * context.
 */
package com.norbetra.android.elixir.version.api.v13;

import android.content.Context;

import com.norbetra.android.elixir.version.api.v9.ConfigurationApi9;
import com.norbetra.android.elixir.version.data.ConfigurationData;
import com.norbetra.android.elixir.version.data.v13.ConfigurationData13;

public class ConfigurationApi13 extends ConfigurationApi9 {
	
	public ConfigurationApi13(Context context) {
		super(context);
	}
	
	/**
	 * A new data object is built on each call; nothing is cached.
	 */
	@Override
	public ConfigurationData getConfiguration() {
		return new ConfigurationData13(context);
	}

}
