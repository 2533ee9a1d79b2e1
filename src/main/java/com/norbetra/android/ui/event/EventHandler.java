/*
 * Logs activity and task lifecycle events through Utils.logI, naming each by the simple name of
 * its runtime class.
 */
package com.norbetra.android.ui.event;

import android.app.Activity;
import android.os.AsyncTask;

import com.norbetra.android.util.Utils;

public class EventHandler {

	public static void activityCreated(Activity activity) {
		// getSimpleName uses the runtime class, so subclasses log their own name.
		Utils.logI("Activity started: " + activity.getClass().getSimpleName());
	}

	public static void activityDestroyed(Activity activity) {
		Utils.logI("Activity destroyed: " + activity.getClass().getSimpleName());
	}

	public static void taskStarted(AsyncTask<?, ?, ?> task) {
		Utils.logI("Task started: " + task.getClass().getSimpleName());
	}

	public static void taskFinished(AsyncTask<?, ?, ?> task) {
		Utils.logI("Task finished: " + task.getClass().getSimpleName());
	}

}
