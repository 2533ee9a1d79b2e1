/*
 * Stops a process by name. A background process is killed through the activity manager. A process
 * of higher importance is stopped through the parent's stopProcess(int) by pid, but only when no
 * running service shares that pid. Only the first process whose name matches is handled.
 */
package com.norbetra.android.elixir.version.api.v8;

import java.util.List;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import com.norbetra.android.elixir.version.api.v7.ActivityApi7;

public class ActivityApi8 extends ActivityApi7 {

	public ActivityApi8(Context context) {
		super(context);
	}

	@Override
	public boolean stopProcess(String process) {
		List<RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
		for(RunningAppProcessInfo info: infos) {
			if (info.processName.equals(process)) {
				if (info.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					manager.killBackgroundProcesses(process);
					break;
				}
				else {
					// Only kill the process by pid if it hosts no running service
					List<RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
					boolean hasService = false;
					for(RunningServiceInfo serviceInfo: services) {
						if (serviceInfo.pid==info.pid) {
							hasService = true;
							break;
						}
					}
					if (!hasService && stopProcess(info.pid))
						return true;
					else
						return false;
				}
			}			
		}
		// Reached after the background kill and also when no running process has that name, so
		// both cases count as success.
		return true;
	}
	
}
