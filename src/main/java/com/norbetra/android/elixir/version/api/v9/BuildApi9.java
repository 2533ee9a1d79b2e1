/*
 * Reports the hardware serial for API level 9 and later.
 */
package com.norbetra.android.elixir.version.api.v9;

import android.content.Context;
import android.os.Build;

import com.norbetra.android.elixir.version.api.v8.BuildApi8;

public class BuildApi9 extends BuildApi8
{

	public BuildApi9(Context context)
	{
		super(context);
	}

	@Override
	public String getSerial()
	{
		// A platform without the field raises NoSuchFieldError, which is caught and turned into
		// null.
		try
		{
			return Build.SERIAL;
		}
		catch (NoSuchFieldError e)
		{
			return null;
		}
	}

}
