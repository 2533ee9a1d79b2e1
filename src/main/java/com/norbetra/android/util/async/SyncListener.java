/*
 * Completion callback that wakes the thread waiting in AsyncUtil.executeSync.
 */
package com.norbetra.android.util.async;

public interface SyncListener<Result> {

	public void onAsyncTaskFinished(Result result, Throwable error);
}
