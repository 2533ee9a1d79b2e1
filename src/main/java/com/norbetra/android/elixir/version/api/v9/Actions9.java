/*
 * Supplies the alarm-settings action for API level 9 and later. getAlarmSettings checks a fixed
 * list of package and activity names with the package manager and returns an action for the first
 * one that is installed. If none is found, it falls back to an action for the platform's set-alarm
 * intent.
 */
package com.norbetra.android.elixir.version.api.v9;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.provider.AlarmClock;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.version.api.v8.Actions8;

public class Actions9 extends Actions8
{
	public Actions9(Context context)
	{
		super(context);
	}

	@Override
	public StartActivityAction getAlarmSettings()
	{

		String[][] alarmSettings = new String[][] { { "com.htc.android.worldclock",
		        "com.htc.android.worldclock.WorldClockTabControl" }, };

		for (String[] alarmSetting : alarmSettings)
		{
			try
			{
				PackageManager pm = context.getPackageManager();
				// A missing component makes getActivityInfo throw NameNotFoundException. The catch
				// below swallows it, so the loop goes on to the next entry.
				ActivityInfo activityInfo = pm.getActivityInfo(new ComponentName(alarmSetting[0], alarmSetting[1]), 0);
				if (activityInfo != null)
					return createStartActivityAction(R.string.action_action_alarm_settings, alarmSetting[0], alarmSetting[1]);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				// Ignore - package not found
			}
		}

		return createStartActivityAction(R.string.action_action_alarm_settings, AlarmClock.ACTION_SET_ALARM);

	}

}
