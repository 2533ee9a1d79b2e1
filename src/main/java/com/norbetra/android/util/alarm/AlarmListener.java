/*
 * Receives alarm firings and AlarmManager's progress log messages.
 */
package com.norbetra.android.util.alarm;

import android.content.Context;

public interface AlarmListener {

	public void alarmTriggered(Context context, AlarmDataProvider alarmData);

	public void alarmMessage(String message);

}
