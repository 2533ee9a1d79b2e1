/*
 * Produces AsyncTask instances on demand for a given Context.
 */
package com.norbetra.android.ui.task;

import android.content.Context;
import android.os.AsyncTask;

public interface AsyncTaskFactory<Params, Progress, Result> {
    public AsyncTask<Params, Progress, Result> newInstance(Context context);
}
