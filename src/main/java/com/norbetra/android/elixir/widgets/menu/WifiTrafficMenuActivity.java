/*
 * Confirmation screen that resets the Wi-Fi traffic count. On OK it records the current time and
 * byte count as the new reset point, drops the stored earlier traffic, refreshes Wi-Fi traffic
 * widgets and closes. Cancel only closes.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.view.View;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.types.WifiTrafficType;

public class WifiTrafficMenuActivity extends ConfirmationMenuActivity
  {
    @Override
    public int getTitleRes()
      {
        return R.string.slottype_wifi_traffic;
      }

    @Override
    public int getTextRes()
      {
        return R.string.slottype_mobile_traffic_reset;
      }

    @Override
    public void ok(View view)
      {
        // The reset point is stored as "millis:bytes", for example "1000:2048". When no byte count
        // is available, the preferences stay unchanged, but the widgets are still refreshed.
        Long trafficResetPoint = ApiHandler.getWifi(this).getTrafficInBytes();
        if (trafficResetPoint != null)
          {
            PreferencesUtil.putString(this, "_wifiTrafficResetPoint", System.currentTimeMillis() + ":" + trafficResetPoint);
            PreferencesUtil.delete(this, "_wifiTrafficEarlier");
          }

        WidgetBroadcastReceiver.refreshWidgetsForTypes(WifiTrafficType.INSTANCE);
        finish();
      }

    @Override
    public void cancel(View view)
      {
        finish();
      }
  }
