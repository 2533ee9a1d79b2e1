/*
 * Adds the persistent task id, boxed from the RecentTaskInfo field, to the recent task data of
 * RecentTaskData11.
 */
package com.norbetra.android.elixir.version.data.v12;

import android.app.ActivityManager;
import android.content.Context;

import com.norbetra.android.elixir.version.data.v11.RecentTaskData11;

public class RecentTaskData12 extends RecentTaskData11 {

	public RecentTaskData12(Context context, int index, ActivityManager.RecentTaskInfo info) {
		super(context, index, info);
	}
	
	@Override
	protected Integer getPersistentId() {
		return info.persistentId;
	}

}
