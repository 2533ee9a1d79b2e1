/*
 * Swaps in the level-14 Bluetooth data wrapper, so the adapter's details are read through
 * BluetoothData14 while the rest of the behavior is inherited from BluetoothApi7.
 */
package com.norbetra.android.elixir.version.api.v14;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.norbetra.android.elixir.version.api.v7.BluetoothApi7;
import com.norbetra.android.elixir.version.data.BluetoothData;
import com.norbetra.android.elixir.version.data.v14.BluetoothData14;

public class BluetoothApi14 extends BluetoothApi7 {

    public BluetoothApi14(Context context) {
        super(context);
    }

    public BluetoothData getData(BluetoothAdapter adapter) {
        return new BluetoothData14(context, adapter);
    }

}
