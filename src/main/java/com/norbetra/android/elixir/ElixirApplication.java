/*
 * At process start, logs creation, keeps the default Bluetooth adapter in a static field for other
 * code, then refreshes the widget service and starts widget updates at the high update level.
 */
package com.norbetra.android.elixir;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.norbetra.android.elixir.widgets.WidgetUpdateService;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.util.Utils;

public class ElixirApplication extends Application {

    public static BluetoothAdapter bluetoothAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.logI("Elixir application created");

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        WidgetUtil.refreshWidgetService(this);
        WidgetUtil.startWidgetUpdateService(this, WidgetUpdateService.UPDATE_LEVEL_HIGH);
    }

}
