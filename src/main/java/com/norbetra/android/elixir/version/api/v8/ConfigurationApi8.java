/*
 * Returns a new ConfigurationData8 built from the held context on every call, so callers never
 * share one instance between calls.
 */
package com.norbetra.android.elixir.version.api.v8;

import android.content.Context;

import com.norbetra.android.elixir.version.api.v7.ConfigurationApi7;
import com.norbetra.android.elixir.version.data.ConfigurationData;
import com.norbetra.android.elixir.version.data.v8.ConfigurationData8;

public class ConfigurationApi8 extends ConfigurationApi7 {

	public ConfigurationApi8(Context context) {
		super(context);
	}

	@Override
	public ConfigurationData getConfiguration() {
		return new ConfigurationData8(context);
	}

}
