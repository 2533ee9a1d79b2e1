/*
 * Builds the recent-task list from the past day's usage statistics, newest first, skipping
 * excluded packages. Each kept entry is numbered by its position among kept entries and wrapped by
 * createRecentTaskData. The running-task queries throw instead of answering.
 */
package com.norbetra.android.elixir.version.api.v21;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.norbetra.android.elixir.version.api.v12.ActivityApi12;
import com.norbetra.android.elixir.version.data.RecentTaskData;
import com.norbetra.android.elixir.version.data.RunningCount;
import com.norbetra.android.elixir.version.data.RunningTaskData;
import com.norbetra.android.elixir.version.data.v21.RecentTaskData21;
import com.norbetra.android.util.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ActivityApi21 extends ActivityApi12 {

    public ActivityApi21(Context context) {
        super(context);
    }

    @Override
    public List<RecentTaskData> getRecentTasks(boolean includeFull, List<String> exclude) {
        List<RecentTaskData> recentTasksData = new LinkedList<RecentTaskData>();
        long time = System.currentTimeMillis();
        UsageStatsManager usageManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // usage of the last day
        List<UsageStats> usageStatsList = usageManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
                time - 86400000L, time);
        // When Utils.notEmpty rejects the query result, no entries are built and the method
        // returns an empty list.
        if (Utils.notEmpty(usageStatsList)) {
            Collections.sort(usageStatsList, new Comparator<UsageStats>() {
                @Override
                public int compare(UsageStats lhs, UsageStats rhs) {
                    // Sorts descending by last-used time: an entry used at 2000 comes before one
                    // used at 1000. Explicit comparisons avoid narrowing a long difference into an
                    // int.
                    return lhs.getLastTimeUsed() > rhs.getLastTimeUsed() ? -1 : (lhs.getLastTimeUsed() == rhs
                            .getLastTimeUsed() ? 0 : 1);
                }
            });
            // index counts only kept entries. If the first of three entries is excluded, the other
            // two get 0 and 1 rather than 1 and 2.
            int index = 0;
            for (UsageStats stats : usageStatsList) {
                String packageName = stats.getPackageName();
                if (exclude != null && exclude.contains(packageName))
                    continue;
                recentTasksData.add(createRecentTaskData(index, stats));
                index++;
            }
        }
        return recentTasksData;
    }

    /**
     * Overriding this changes what each kept UsageStats becomes; it receives the rank index
     * computed in getRecentTasks.
     */
    protected RecentTaskData createRecentTaskData(int index, UsageStats stats) {
        return new RecentTaskData21(context, index, stats);
    }

    @Override
    public List<RunningTaskData> getRunningTasks(boolean includeFull, List<String> exclude) {
        // deprecated in android 21
        throw new IllegalStateException("Deprecated");
    }

    @Override
    public RunningCount getRunningTaskCount(boolean realProcess, List<String> exclude) {
        // deprecated in android 21
        throw new IllegalStateException("Deprecated");
    }

}
