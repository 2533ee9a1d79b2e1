package com.norbetra.android.util.alarm;

/**
 * Dynamic alarm data will be restarted even for inexact alarm. Use this for alarms which rescheduling is based on a computation
 * 
 */
public abstract class DynamicAlarmData implements AlarmDataProvider {

	protected String key;
	protected long triggerAtMillis;
	protected AlarmListener listener;

	public DynamicAlarmData(String key) {
		super();
		// Starts at construction time. Subclasses supply the interval, the flags and any
		// recomputed trigger time. There is no equals or hashCode; AlarmManager keys alarms by
		// getKey.
		this.triggerAtMillis = System.currentTimeMillis();
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public long getTriggerAtMillis() {
		return triggerAtMillis;
	}

	public AlarmListener getListener() {
		return listener;
	}

	public void setListener(AlarmListener listener) {
		this.listener = listener;
	}

	@Override
	public String toString() {
		return "dynamic alarm, key: " + key;
	}

	@Override
	public boolean isDynamic() {
		return true;
	}
}
