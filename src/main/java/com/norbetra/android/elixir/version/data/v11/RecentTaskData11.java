/*
 * Fills in the recent task description from the RecentTaskInfo held by RecentTaskData7, returning
 * the field as it is.
 */
package com.norbetra.android.elixir.version.data.v11;

import android.app.ActivityManager;
import android.content.Context;

import com.norbetra.android.elixir.version.data.v7.RecentTaskData7;

public class RecentTaskData11 extends RecentTaskData7 {

	public RecentTaskData11(Context context, int index, ActivityManager.RecentTaskInfo info) {
		super(context, index, info);
	}

	@Override
	protected CharSequence getDescription() {
		return info.description;
	}

}
