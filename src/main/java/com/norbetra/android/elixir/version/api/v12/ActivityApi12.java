/*
 * Extends the version 11 activity access so that every recent task it reports is built as a
 * RecentTaskData12 object.
 */
package com.norbetra.android.elixir.version.api.v12;

import android.app.ActivityManager;
import android.content.Context;

import com.norbetra.android.elixir.version.api.v11.ActivityApi11;
import com.norbetra.android.elixir.version.data.RecentTaskData;
import com.norbetra.android.elixir.version.data.v12.RecentTaskData12;

public class ActivityApi12 extends ActivityApi11 {
	
	public ActivityApi12(Context context) {
		super(context);
	}
	
	/**
	 * Overrides the parent's factory hook; the index and task info are passed through unchanged
	 * along with the inherited context.
	 */
	@Override
	protected RecentTaskData createRecentTaskData(int index, ActivityManager.RecentTaskInfo recentTaskInfo) {
		return new RecentTaskData12(context, index, recentTaskInfo);
	}

}
