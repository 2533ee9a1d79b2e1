/*
 * Keeps the last absolute CPU time counters and the change in each since the update before.
 * Percentages are worked out from those changes only. For that reason a reading is needed twice
 * before any figure means anything.
 */
package com.norbetra.android.elixir.cpu;

public class CpuTimes {

	/**
	 * A time of 0 marks "no sample yet"; each delta holds the difference between the last two
	 * samples.
	 */
	public long time = 0, deltaTime;

	public long userTime, deltaUserTime;

	public long niceTime, deltaNiceTime;

	public long systemTime, deltaSystemTime;

	public long idleTime, deltaIdleTime;

	public long ioWaitTime, deltaIoWaitTime;

	public long intrTime, deltaIntrTime;

	public long softIrqTime, deltaSoftIrqTime;

	public void updateTimes(long time, long userTime, long niceTime, long systemTime, long idleTime, long ioWaitTime,
			long intrTime, long softIrqTime) {
		// On the first sample the deltas stay 0, so hasData stays false until a second sample
		// arrives with a later time.
		if (this.time != 0) {
			deltaTime = time - this.time;
			deltaUserTime = userTime - this.userTime;
			deltaNiceTime = niceTime - this.niceTime;
			deltaSystemTime = systemTime - this.systemTime;
			deltaIdleTime = idleTime - this.idleTime;
			deltaIoWaitTime = ioWaitTime - this.ioWaitTime;
			deltaIntrTime = intrTime - this.intrTime;
			deltaSoftIrqTime = softIrqTime - this.softIrqTime;
		}

		// The new values are stored after the deltas so that the subtraction above uses the
		// previous sample.
		this.time = time;
		this.userTime = userTime;
		this.niceTime = niceTime;
		this.systemTime = systemTime;
		this.idleTime = idleTime;
		this.ioWaitTime = ioWaitTime;
		this.intrTime = intrTime;
		this.softIrqTime = softIrqTime;
	}

	public boolean hasData() {
		return (deltaTime > 0);
	}

	/**
	 * An equal time also counts as newer.
	 */
	public boolean isNewerThan(long time) {
		return (this.time >= time);
	}

	/**
	 * User share counts nice time as user time. Example: deltas user 30, nice 10, system 20, idle
	 * 40, all others 0, giving 40 * 100 / 100 = 40.
	 */
	public int getUserPercent() {
		float userTime = deltaUserTime + deltaNiceTime;
		float totalTime = userTime + deltaSystemTime + deltaIntrTime + deltaSoftIrqTime + deltaIoWaitTime
				+ deltaIdleTime;
		return calculatePercent(userTime, totalTime);
	}

	public int getSystemPercent() {
		float busyTime = deltaUserTime + deltaNiceTime;
		// Interrupt and softirq time count as system time; with the numbers above this gives 20.
		float systemTime = deltaSystemTime + deltaIntrTime + deltaSoftIrqTime;
		return calculatePercent(systemTime, busyTime + systemTime + deltaIoWaitTime + deltaIdleTime);
	}

	public int getIOWaitPercent() {
		float busyTime = deltaUserTime + deltaNiceTime + deltaSystemTime + deltaIntrTime + deltaSoftIrqTime;
		return calculatePercent(deltaIoWaitTime, busyTime + deltaIoWaitTime + deltaIdleTime);
	}

	/**
	 * Unlike the split percentages, overall load counts iowait as busy. With the numbers above,
	 * busy is 60 out of 100, giving 60.
	 */
	public int getPercent() {
		float busyTime = deltaUserTime + deltaNiceTime + deltaSystemTime + deltaIntrTime + deltaSoftIrqTime
				+ deltaIoWaitTime;
		return calculatePercent(busyTime, busyTime + deltaIdleTime);
	}

	protected int calculatePercent(float time, float timeSum) {
		// The result is clamped to 0..100. A zero sum gives NaN (rounds to 0) when time is 0, and
		// positive infinity (clamped to 100) when time is positive.
		return Math.min(Math.max(0, Math.round(time * 100 / timeSum)), 100);
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("PERCENT: ").append(getPercent()).append(" %, ");
		result.append("TIME: ").append(time).append(" [").append(deltaTime).append("], ");
		result.append("USER: ").append(userTime).append(" [").append(deltaUserTime).append("], ");
		result.append("NICE: ").append(niceTime).append(" [").append(deltaNiceTime).append("], ");
		result.append("SYSTEM: ").append(systemTime).append(" [").append(deltaSystemTime).append("], ");
		result.append("IDLE: ").append(idleTime).append(" [").append(deltaIdleTime).append("], ");
		result.append("IOWAIT: ").append(ioWaitTime).append(" [").append(deltaIoWaitTime).append("], ");
		result.append("INTR: ").append(intrTime).append(" [").append(deltaIntrTime).append("], ");
		result.append("SOFTIRQ: ").append(softIrqTime).append(" [").append(deltaSoftIrqTime).append("], ");
		return result.toString();
	}
}
