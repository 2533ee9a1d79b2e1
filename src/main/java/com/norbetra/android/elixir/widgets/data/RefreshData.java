/*
 * Describes when a slot needs refreshing: byEvent marks event-driven updates, and refreshRate
 * holds a period, where REFRESH_NO (Integer.MAX_VALUE) means no periodic refresh. changeMin merges
 * several of these into the most demanding combination.
 */
package com.norbetra.android.elixir.widgets.data;

public class RefreshData implements Comparable<RefreshData> {

	public boolean byEvent = false;
	public int refreshRate = REFRESH_NO;

	public static int REFRESH_NO = Integer.MAX_VALUE;

	public RefreshData() {
	}

	public RefreshData(boolean byEvent) {
		this.byEvent = byEvent;
	}

	public RefreshData(int refreshRate) {
		this.refreshRate = refreshRate;
	}

	public RefreshData(boolean byEvent, int refreshRate) {
		this.byEvent = byEvent;
		this.refreshRate = refreshRate;
	}

	public boolean hasRefreshRate() {
		return refreshRate != REFRESH_NO;
	}

	/**
	 * Merges the other data in; returns true only if the refresh rate was lowered.
	 */
	public boolean changeMin(RefreshData rd) {
		boolean changed = false;
		if (rd.byEvent) {
			this.byEvent = true;
		}
		// The lower rate wins, so merging 60 into 300 gives 60 and returns true; merging only a
		// byEvent flag returns false.
		if (rd.refreshRate < this.refreshRate) {
			this.refreshRate = rd.refreshRate;
			changed = true;
		}
		return changed;
	}

	@Override
	public int compareTo(RefreshData another) {
		return this.refreshRate - another.refreshRate;
	}

}
