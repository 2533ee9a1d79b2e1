/*
 * Main-thread callbacks that run before and after AsyncUtil.executeTask's background work.
 */
package com.norbetra.android.util.async;

public interface AsyncListener<Result> {

	public void onTaskPreExecute();

	public void onTaskPostExecute(Result result, Throwable error);
}
