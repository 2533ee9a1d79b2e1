/*
 * A mutable AlarmDataProvider whose scheduling flags are fixed at construction, while the trigger
 * time and an optional repeat interval are set through chainable setters. Identity rests on the
 * key alone, so two instances with equal keys are equal and replace each other in AlarmManager's
 * map. Because isDynamic is false, a repeating instance is re-armed by AlarmManager after firing
 * only when it is exact and the device is on API 19 or later.
 */
package com.norbetra.android.util.alarm;

public class AlarmData implements AlarmDataProvider {

	protected String key;
	protected boolean wakeUp;
	protected boolean whenIdle;
	protected boolean exact;
	protected long triggerAtMillis;
	protected Long intervalMillis;
	protected AlarmListener listener;

	public AlarmData(String key, boolean wakeUp, boolean whenIdle, boolean exact, AlarmListener listener) {
		super();
		// AlarmManager accepts a one-shot alarm only if its trigger time is strictly after the
		// moment of registration, so this default normally has to be replaced through a setter
		// first.
		this.triggerAtMillis = System.currentTimeMillis();
		this.key = key;
		this.wakeUp = wakeUp;
		this.whenIdle = whenIdle;
		this.exact = exact;
		this.listener = listener;
	}

	public String getKey() {
		return key;
	}

	public boolean getWakeUp() {
		return wakeUp;
	}

	public boolean getWhenIdle() {
		return whenIdle;
	}

	public boolean getExact() {
		return exact;
	}

	public long getTriggerAtMillis() {
		return triggerAtMillis;
	}

	public AlarmData setTriggerAtMillis(long triggerAtMillis) {
		this.triggerAtMillis = triggerAtMillis;
		return this;
	}

	public AlarmData setTriggerAfterMillis(long triggerAfterMillis) {
		// The time is relative to this call, not to registration; for example, 5000 sets a trigger
		// five seconds after the setter runs.
		this.triggerAtMillis = System.currentTimeMillis() + triggerAfterMillis;
		return this;
	}

	public boolean isRepeated() {
		// A null interval marks a one-shot alarm, and any non-null value makes it repeating.
		return intervalMillis != null;
	}

	public Long getIntervalMillis() {
		return intervalMillis;
	}

	public AlarmData setIntervalMillis(Long intervalMillis) {
		this.intervalMillis = intervalMillis;
		return this;
	}

	public AlarmListener getListener() {
		return listener;
	}

	public void setListener(AlarmListener listener) {
		this.listener = listener;
	}

	@Override
	public int hashCode() {
		// Hashing and equality use only the key, so the flags, times and listener never affect map
		// lookups.
		return key.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if ((obj != null) && (obj instanceof AlarmData)) {
			AlarmData data = (AlarmData)obj;
			return key.equals(data.key);
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return "alarm, key: " + key + ", wake up: " + wakeUp + ", when idle: " + whenIdle + ", exact: " + exact + ", trigger at: " + triggerAtMillis +
		        ", interval ms: " + intervalMillis;
	}

	@Override
	public boolean isDynamic() {
		return false;
	}
}
