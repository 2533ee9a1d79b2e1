/*
 * Gives API level 9 display data. Each call wraps the inherited manager's default display in a new
 * DisplayData9.
 */
package com.norbetra.android.elixir.version.api.v9;

import android.content.Context;

import com.norbetra.android.elixir.version.api.v8.DisplayApi8;
import com.norbetra.android.elixir.version.data.DisplayData;
import com.norbetra.android.elixir.version.data.v9.DisplayData9;

public class DisplayApi9 extends DisplayApi8
{

	public DisplayApi9(Context context)
	{
		super(context);
	}

	@Override
	public DisplayData getDisplayData()
	{
		return new DisplayData9(context, manager.getDefaultDisplay());
	}

}
