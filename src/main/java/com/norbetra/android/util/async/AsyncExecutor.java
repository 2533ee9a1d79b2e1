/*
 * Background work for AsyncUtil.executeTask; any exception it throws becomes the task's error.
 */
package com.norbetra.android.util.async;

public interface AsyncExecutor<Result> {

	public Result doInBackground() throws Exception;
}
