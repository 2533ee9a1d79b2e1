package com.norbetra.android.elixir.version.data.v21;

import android.app.usage.UsageStats;
import android.content.Context;

import com.norbetra.android.elixir.version.data.v12.RecentTaskData12;

/**
 * Implements recent task data provider.
 */
public class RecentTaskData21 extends RecentTaskData12 {

    /**
     * Create recent task data provider.
     *
     * @param context Context
     * @param id ID
     * @param taskStats Task data reported by Android
     */
    public RecentTaskData21(Context context, int id, UsageStats taskStats) {
        // UsageStats supplies only the package name, which is passed in two argument positions.
        // Every other argument is null.
        super(context, id, null, taskStats.getPackageName(), taskStats.getPackageName(), null, null, null, null);
    }

}
