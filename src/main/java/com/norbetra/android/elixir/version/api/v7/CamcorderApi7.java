/*
 * Gives every camcorder id the same generic name and returns null data, so callers must handle a
 * null CamcorderData.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.api.CamcorderApi;
import com.norbetra.android.elixir.version.data.CamcorderData;

public class CamcorderApi7 implements CamcorderApi
{
  protected Context context;

  public CamcorderApi7(Context context)
  {
    super();
    this.context = context;
  }

  public CharSequence getCamcorderName(int camcorderId)
  {
    return context.getText(R.string.info_device_camcorder);
  }

  public CamcorderData getCamcorderData(int camcorderId)
  {
    return null;
  }

}
