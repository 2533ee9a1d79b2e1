/*
 * One process row from top output; equality and hashing use only pid, so two rows with the same
 * pid are equal whatever their other fields hold.
 */
package com.norbetra.android.elixir.running.top;

public class TopProcessData {

	public int pid;
	public int cpuUsage;// in %
	/**
	 * TopThread passes -1 here and for vssUsage when the column was absent or could not be parsed.
	 */
	public long rssUsage;// in bytes
	public long vssUsage;// in bytes
	public String uid;
	public String name;

	public TopProcessData(int pid, int cpuUsage, long rssUsage, long vssUsage, String uid, String name) {
		super();
		this.pid = pid;
		this.cpuUsage = cpuUsage;
		this.rssUsage = rssUsage;
		this.vssUsage = vssUsage;
		this.uid = uid;
		this.name = name;
	}

	@Override
	public int hashCode() {
		return pid;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof TopProcessData)
			return this.pid == ((TopProcessData) obj).pid;
		else
			return false;
	}

}
