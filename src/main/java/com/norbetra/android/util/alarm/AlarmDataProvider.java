/*
 * Describes an alarm to AlarmManager through its key, scheduling flags, start time, optional
 * interval and listener. The interval constants matter by exact value: when catching up missed
 * repeats, AlarmManager steps calendar years, months or days only for an interval equal to one of
 * them.
 */
package com.norbetra.android.util.alarm;

public interface AlarmDataProvider {

	public static final long INTERVAL_HOUR = 60 * 60 * 1000;

	public static final long INTERVAL_DAY = 24 * INTERVAL_HOUR;

	public static final long INTERVAL_MONTH = 30 * INTERVAL_DAY;

	public static final long INTERVAL_YEAR = 365 * INTERVAL_DAY;

	public boolean isDynamic();

	public String getKey();

	public boolean getWakeUp();

	public boolean getWhenIdle();

	public boolean getExact();

	public long getTriggerAtMillis();

	public Long getIntervalMillis();

	public AlarmListener getListener();

	public void setListener(AlarmListener listener);

}
