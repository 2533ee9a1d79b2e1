/*
 * Starts work that reports through the listener; executeSync blocks until it does.
 */
package com.norbetra.android.util.async;

public interface SyncExecutor<Result> {

	public void startAsyncOperation(SyncListener<Result> listener);
}
