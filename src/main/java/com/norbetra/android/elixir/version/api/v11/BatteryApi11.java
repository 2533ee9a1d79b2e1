/*
 * Makes battery data built from an Intent use BatteryData11, and keeps everything else from the
 * parent.
 */
package com.norbetra.android.elixir.version.api.v11;

import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.version.api.v7.BatteryApi7;
import com.norbetra.android.elixir.version.data.BatteryData;
import com.norbetra.android.elixir.version.data.v11.BatteryData11;

public class BatteryApi11 extends BatteryApi7 {

  public BatteryApi11(Context context) {
    super(context);
  }

  @Override
  protected BatteryData getData(Intent intent) {
    return new BatteryData11(context, intent);
  }

}
