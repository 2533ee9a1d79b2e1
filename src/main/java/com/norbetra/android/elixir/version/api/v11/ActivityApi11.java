/*
 * Swaps in the level-11 classes for recent task data and memory data by overriding two factory
 * methods. Only the wrapping changes here; obtaining the ActivityManager objects is left to the
 * parent.
 */
package com.norbetra.android.elixir.version.api.v11;

import android.app.ActivityManager;
import android.content.Context;

import com.norbetra.android.elixir.version.api.v9.ActivityApi9;
import com.norbetra.android.elixir.version.data.MemoryData;
import com.norbetra.android.elixir.version.data.RecentTaskData;
import com.norbetra.android.elixir.version.data.v11.MemoryData11;
import com.norbetra.android.elixir.version.data.v11.RecentTaskData11;

public class ActivityApi11 extends ActivityApi9 {

    public ActivityApi11(Context context) {
        super(context);
    }
    
    @Override
    protected RecentTaskData createRecentTaskData(int i, ActivityManager.RecentTaskInfo recentTaskInfo) {
        return new RecentTaskData11(context, i, recentTaskInfo);
    }
    
    @Override
    protected MemoryData getMemoryData(ActivityManager.MemoryInfo memoryInfo) {
        return new MemoryData11(context, memoryInfo);
    }

}
