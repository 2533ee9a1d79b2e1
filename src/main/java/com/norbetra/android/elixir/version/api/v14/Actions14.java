/*
 * Adds an action that opens the system Settings data usage screen to the version 11 action set.
 */
package com.norbetra.android.elixir.version.api.v14;

import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.version.api.v11.Actions11;

public class Actions14 extends Actions11 {
	
	public Actions14(Context context) {
		super(context);
	}
	
	@Override
	public StartActivityAction getDataUsageSettings() {
		return createStartActivityAction(R.string.action_action_data_usage, "com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
	}
	
}
