/*
 * Turns two Bluetooth entries in Settings.System, read by raw key name, into display text, and
 * wraps a given adapter in a BluetoothData7.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.provider.Settings;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.api.BluetoothApi;
import com.norbetra.android.elixir.version.data.BluetoothData;
import com.norbetra.android.elixir.version.data.v7.BluetoothData7;

public class BluetoothApi7 implements BluetoothApi
{
  protected Context context;

  public BluetoothApi7(Context context)
  {
    this.context = context;
  }

  public BluetoothData getData(BluetoothAdapter adapter)
  {
    return new BluetoothData7(context, adapter);
  }

  public CharSequence getDiscoverability()
  {
    CharSequence result = null;
    String discoverability = Settings.System.getString(context.getContentResolver(), "bluetooth_discoverability");

    // An unset value gives null, "0" to "2" map to string resources, and any other stored text is
    // returned verbatim.
    if (discoverability == null)
      result = null;
    else if (discoverability.equals("0"))
      result = context.getText(R.string.bluetooth_discoverability_0);
    else if (discoverability.equals("1"))
      result = context.getText(R.string.bluetooth_discoverability_1);
    else if (discoverability.equals("2"))
      result = context.getText(R.string.bluetooth_discoverability_2);
    else
      result = discoverability;

    return result;
  }

  public CharSequence getDiscoverabilityTimeout()
  {
    // The stored text is not parsed, only suffixed: "120" becomes "120 sec".
    String value = Settings.System.getString(context.getContentResolver(), "bluetooth_discoverability_timeout");
    if (value == null)
      return null;
    else
      return value + " sec";
  }

}
