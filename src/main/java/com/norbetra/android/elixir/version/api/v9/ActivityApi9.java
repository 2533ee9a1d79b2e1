/*
 * Makes the API 8 activity access wrap each running process in the API 9 data type. It overrides
 * the protected factory createRunningAppProcessData to build RunningAppProcessData9 from the
 * shared context and the process info.
 */
package com.norbetra.android.elixir.version.api.v9;

import android.app.ActivityManager;
import android.content.Context;

import com.norbetra.android.elixir.version.api.v8.ActivityApi8;
import com.norbetra.android.elixir.version.data.RunningAppProcessData;
import com.norbetra.android.elixir.version.data.v9.RunningAppProcessData9;

public class ActivityApi9 extends ActivityApi8
{

	public ActivityApi9(Context context)
	{
		super(context);
	}

	@Override
	protected RunningAppProcessData createRunningAppProcessData(ActivityManager.RunningAppProcessInfo processInfo)
	{
		return new RunningAppProcessData9(context, processInfo);
	}

}
