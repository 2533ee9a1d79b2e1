/*
 * Reports running processes, tasks, recent tasks and memory, and stops processes by pid or by
 * name. Each list getter has a count getter returning RunningCount, and the task pairs share the
 * onlyMine flag. ApiHandler.getActivity resolves it to ActivityApi<level>.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.data.MemoryData;
import com.norbetra.android.elixir.version.data.RecentTaskData;
import com.norbetra.android.elixir.version.data.RunningCount;
import com.norbetra.android.elixir.version.data.RunningData;
import com.norbetra.android.elixir.version.data.RunningTaskData;

import java.util.List;

public interface ActivityApi {

	public List<RunningData> getRunningData();

	public RunningCount getRunningDataCount();

	public List<RunningTaskData> getRunningTasks(boolean onlyMine);

	public RunningCount getRunningTaskCount(boolean onlyMine);

	public List<RecentTaskData> getRecentTasks(boolean onlyMine);

	public RunningCount getRecentTaskCount(boolean onlyMine);

	public MemoryData getMemoryData();

	public boolean stopProcess(int pid);

	public boolean stopProcess(String processName);

}
