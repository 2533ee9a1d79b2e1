/*
 * Returns configuration data in its API level 9 form. Each call builds a new ConfigurationData9
 * from the context instead of reusing an earlier one.
 */
package com.norbetra.android.elixir.version.api.v9;

import android.content.Context;

import com.norbetra.android.elixir.version.api.v8.ConfigurationApi8;
import com.norbetra.android.elixir.version.data.ConfigurationData;
import com.norbetra.android.elixir.version.data.v9.ConfigurationData9;

public class ConfigurationApi9 extends ConfigurationApi8
{

	public ConfigurationApi9(Context context)
	{
		super(context);
	}

	@Override
	public ConfigurationData getConfiguration()
	{
		return new ConfigurationData9(context);
	}

}
