/*
 * Returns the device configuration as ConfigurationData; the class is chosen through
 * ApiHandler.getConfiguration.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.data.ConfigurationData;

public interface ConfigurationApi {

	public ConfigurationData getConfiguration();

}
