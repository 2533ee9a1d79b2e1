package com.norbetra.android.elixir.widgets.util;

/**
 * A raw slot value kept by WidgetCache together with the time it was fetched.
 */
public class SlotCachedValue {

	protected Object value;
	protected long time;

	public SlotCachedValue(Object value) {
		this.value = value;
		this.time = System.currentTimeMillis();
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Creation time in milliseconds, compared with the slot's refresh rate.
	 */
	public long getTime() {
		return time;
	}

}
