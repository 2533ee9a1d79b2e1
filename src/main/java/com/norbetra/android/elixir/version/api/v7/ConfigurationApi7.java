/*
 * Returns a newly built ConfigurationData7 on every call, using the stored context; nothing is
 * cached between calls.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;

import com.norbetra.android.elixir.version.api.ConfigurationApi;
import com.norbetra.android.elixir.version.data.ConfigurationData;
import com.norbetra.android.elixir.version.data.v7.ConfigurationData7;

public class ConfigurationApi7 implements ConfigurationApi
{
  protected Context context;

  public ConfigurationApi7(Context context)
  {
    this.context = context;
  }

  public ConfigurationData getConfiguration()
  {
    return new ConfigurationData7(context);
  }

}
