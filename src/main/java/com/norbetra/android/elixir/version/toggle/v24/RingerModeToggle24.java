/*
 * Controls the ringer mode only while notification policy access is granted. Both the availability
 * info and setState open the system access settings screen when the grant is missing. The actual
 * change is left to the inherited setState.
 */
package com.norbetra.android.elixir.version.toggle.v24;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.norbetra.android.elixir.version.toggle.v7.RingerModeToggle7;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;

public class RingerModeToggle24 extends RingerModeToggle7
{
	@Override
	public boolean canChangeState()
	{
		NotificationManager notifMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		return notifMgr.isNotificationPolicyAccessGranted();
	}

	@Override
	public void displayAvailabilityInfo(boolean boot)
	{
		Intent i = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
		context.startActivity(i);
	}

	@Override
	public String setState(Integer stateValue, ParameterValues values) throws Exception
	{
		NotificationManager notifMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// startActivity does not wait for the user, so the inherited setState runs at once whether
		// or not access was just granted.
		if (!notifMgr.isNotificationPolicyAccessGranted())
		{
			Intent i = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
			context.startActivity(i);
		}

		return super.setState(stateValue, values);
    }

	@Override
	public StartActivityWidgetAction getSettings()
	{
		// Null means this toggle offers no separate settings action.
		return null;
	}
}
