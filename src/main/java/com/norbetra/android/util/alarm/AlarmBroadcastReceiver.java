/*
 * Receives alarm broadcasts and passes those whose action equals ACTION to AlarmManager, which
 * checks the token and dispatches by key; any other intent is only logged.
 */
package com.norbetra.android.util.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norbetra.android.util.Utils;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

	protected static String ACTION = "com.norbetra.android.util.alarm.ALARM";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION)) {
			AlarmManager.alarmTriggered(context, intent);
		} else {
			Utils.logW("Illegal intent in AlarmBroadcastReceiver: " + intent);
		}
	}
}
