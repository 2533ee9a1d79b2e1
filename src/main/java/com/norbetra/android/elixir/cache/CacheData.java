/*
 * Caches one value and the time it was last read, reloading it through the subclass's readValue
 * when it is older than a caller-given age. Each method is synchronized on the instance, so reads,
 * sets and clears do not interleave.
 */
package com.norbetra.android.elixir.cache;

import android.content.Context;

import com.norbetra.android.util.Utils;

/**
 * Used by data types that are relatively expensive to refresh and need to be
 * kept between subsequent calls of provider methods.
 * 
 */
public abstract class CacheData<T> {

    protected long lastRefreshTime;
    protected T value;
    protected boolean errorReported = false;

    public synchronized void clear() {
	this.lastRefreshTime = 0;
	this.value = null;
    }

    public synchronized T getValue(Context context, long maxTime) {
	long now = System.currentTimeMillis();
	// A lastRefreshTime of 0, after construction or clear, forces a read. With maxTime 60000 and a
	// refresh 70000 ms ago, it reads again.
	if (now - lastRefreshTime > maxTime) {
	    try {
		value = readValue(context);
		lastRefreshTime = now;
	    } catch (Throwable t) {
		if (!errorReported) {
		    Utils.handleError(context, t, true, false);
		    errorReported = true;
		}
	    }
	}
	return value;
    }

    /**
     * Never calls readValue. It returns null both when the value is stale and when none is stored.
     */
    public synchronized T getValueIfFresh(long maxTime) {
	long now = System.currentTimeMillis();
	if (now - lastRefreshTime > maxTime) {
	    return null;
	} else if (value == null) {
	    return null;
	} else {
	    return value;
	}
    }

    public synchronized void setValue(T value) {
	this.value = value;
	this.lastRefreshTime = System.currentTimeMillis();
    }

    protected abstract T readValue(Context context);

}
