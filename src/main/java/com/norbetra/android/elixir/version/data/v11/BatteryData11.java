/*
 * Maps the battery health extra to display text. It handles the cold state itself and leaves every
 * other value to BatteryData7.
 */
package com.norbetra.android.elixir.version.data.v11;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.data.v7.BatteryData7;

public class BatteryData11 extends BatteryData7 {

	public BatteryData11(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	protected CharSequence getHealth() {
		// A missing extra reads as BATTERY_HEALTH_UNKNOWN, which falls to the default branch and
		// so gets the parent's text.
		int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH,
				BatteryManager.BATTERY_HEALTH_UNKNOWN);
		CharSequence healthText;
		switch (health) {
		case BatteryManager.BATTERY_HEALTH_COLD:
			healthText = context.getText(R.string.battery_health_cold);
			break;
		default:
			healthText = super.getHealth();
			break;
		}
		return healthText;
	}

}
