/*
 * Keeps the latest sample of cumulative CPU time counters and, from the second sample on, the
 * difference to the previous one. Callers feed samples through updateTimes in time order. The
 * percentage getters read only the deltas, so they describe the interval between the last two
 * samples rather than totals.
 */
package com.norbetra.android.elixir.information.device.cpu;

public class CpuTimes
{
	/**
	 * Zero marks that no sample has been stored yet; updateTimes relies on this to skip the delta
	 * step on the first call.
	 */
	public long time = 0;
	public long userTime;
	public long niceTime;
	public long systemTime;
	public long idleTime;

	/**
	 * Differences between the two most recent samples; all stay zero until a second sample has
	 * been stored.
	 */
	public long deltaTime;
	public long deltaUserTime;
	public long deltaNiceTime;
	public long deltaSystemTime;
	public long deltaIdleTime;
	public long deltaIoWaitTime;
	public long deltaIntrTime;
	public long deltaSoftIrqTime;
	
	public long ioWaitTime;
	public long intrTime;
	public long softIrqTime;

	public void updateTimes(long time, long userTime, long niceTime,
			long systemTime, long idleTime, long ioWaitTime, long intrTime,
			long softIrqTime)
	{
		// Deltas are only computed once a previous sample exists
		if (this.time != 0)
		{
			this.deltaTime = time - this.time;
			this.deltaUserTime = userTime - this.userTime;
			this.deltaNiceTime = niceTime - this.niceTime;
			this.deltaSystemTime = systemTime - this.systemTime;
			this.deltaIdleTime = idleTime - this.idleTime;
			this.deltaIoWaitTime = ioWaitTime - this.ioWaitTime;
			this.deltaIntrTime = intrTime - this.intrTime;
			this.deltaSoftIrqTime = softIrqTime - this.softIrqTime; 
		}

		// Stored after the deltas so that the next call subtracts from this sample.
		this.time = time;
		this.userTime = userTime;
		this.niceTime = niceTime;
		this.systemTime = systemTime;
		this.idleTime = idleTime;
		this.ioWaitTime = ioWaitTime;
		this.intrTime = intrTime;
		this.softIrqTime = softIrqTime;
	}

	/**
	 * True once a later sample with a larger time has been stored, so the percentages rest on a
	 * real interval.
	 */
	public boolean hasData()
	{
		return this.deltaTime > 0;
	}

	/**
	 * Inclusive: a sample with exactly the given time counts as newer.
	 */
	public boolean isNewerThan(long time)
	{
		return this.time >= time;
	}

	/**
	 * User covers user plus nice, system covers system, intr and softirq, and the total adds
	 * iowait and idle. Example deltas user 30, nice 10, system 20, intr 5, softirq 5, iowait 10
	 * and idle 120 give a total of 200 and 20 percent here.
	 */
	public int getUserPercent()
	{
		float user = deltaUserTime + deltaNiceTime;
		float system = deltaSystemTime + deltaIntrTime + deltaSoftIrqTime;
		float total = user + system + deltaIoWaitTime + deltaIdleTime;
		return this.calculatePercent(user, total);
	}

	/**
	 * With the same example deltas, system is 30 of 200, giving 15.
	 */
	public int getSystemPercent()
	{
		float user = deltaUserTime + deltaNiceTime;
		float system = deltaSystemTime + deltaIntrTime + deltaSoftIrqTime;
		float total = user + system + deltaIoWaitTime + deltaIdleTime;
		return this.calculatePercent(system, total);
	}

	public int getIOWaitPercent()
	{
		float user = deltaUserTime + deltaNiceTime;
		float system = deltaSystemTime + deltaIntrTime + deltaSoftIrqTime;
		float total = user + system + deltaIoWaitTime + deltaIdleTime;
		return this.calculatePercent(deltaIoWaitTime, total);
	}
	
	/**
	 * Counts every non-idle share as busy, iowait included: the example gives (40 + 30 + 10) / 200
	 * = 40 percent.
	 */
	public int getPercent()
	{
		float user = deltaUserTime + deltaNiceTime;
		float system = deltaSystemTime + deltaIntrTime + deltaSoftIrqTime;
		float total = user + system + deltaIoWaitTime + deltaIdleTime;
		return this.calculatePercent(user + system + deltaIoWaitTime, total);
	}

	/**
	 * Rounds to the nearest whole percent and clamps to 0..100. With a zero total, 0 / 0 is NaN,
	 * which Math.round turns into 0, while a positive value over zero is infinity, which clamps to
	 * 100.
	 */
	protected int calculatePercent(float value, float total)
	{
		int percent = Math.round(100F * value / total);
		return Math.min(Math.max(0, percent), 100);
	}

	/**
	 * Each counter is shown as its stored value followed by its delta in brackets.
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("PERCENT").append(": ").append(getPercent()).append(" %, ");
		sb.append("TIME").append(": ").append(time).append(" [").append(deltaTime).append("], ");
		sb.append("USER").append(": ").append(userTime).append(" [").append(deltaUserTime).append("], ");
		sb.append("NICE").append(": ").append(niceTime).append(" [").append(deltaNiceTime).append("], ");
		sb.append("SYSTEM").append(": ").append(systemTime).append(" [").append(deltaSystemTime).append("], ");
		sb.append("IDLE").append(": ").append(idleTime).append(" [").append(deltaIdleTime).append("], ");
		sb.append("IOWAIT").append(": ").append(ioWaitTime).append(" [").append(deltaIoWaitTime).append("], ");
		sb.append("INTR").append(": ").append(intrTime).append(" [").append(deltaIntrTime).append("], ");
		sb.append("SOFTIRQ").append(": ").append(softIrqTime).append(" [").append(deltaSoftIrqTime).append("], ");
		
		return sb.toString();
	}
}
