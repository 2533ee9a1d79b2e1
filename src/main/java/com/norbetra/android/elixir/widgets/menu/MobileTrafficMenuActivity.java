/*
 * Confirms a reset of the mobile traffic counter. OK stores the current time and byte count as the
 * new reset point, drops the "_mobileTrafficEarlier" value and refreshes the mobile traffic
 * widgets; cancel only closes.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.view.View;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.types.MobileTrafficType;

/**
 * Asks for confirmation and resets the mobile traffic counter.
 * 
 */
public class MobileTrafficMenuActivity extends ConfirmationMenuActivity {

	@Override
	public int getTitleRes() {
		return R.string.slottype_mobile_traffic;
	}

	@Override
	public int getTextRes() {
		return R.string.slottype_mobile_traffic_reset;
	}

	@Override
	public void ok(View view) {
		Long traffic = ApiHandler.getTelephony(this).getTrafficInBytes();
		// With no byte count from the API nothing is stored, but the widgets are still refreshed.
		if (traffic != null) {
			PreferencesUtil.putString(this, "_mobileTrafficResetPoint",
				System.currentTimeMillis() + ":" + traffic);
			PreferencesUtil.delete(this, "_mobileTrafficEarlier");
		}
		WidgetBroadcastReceiver.refreshWidgetsForTypes(MobileTrafficType.INSTANCE);
		finish();
	}

	@Override
	public void cancel(View view) {
		finish();
	}

}
