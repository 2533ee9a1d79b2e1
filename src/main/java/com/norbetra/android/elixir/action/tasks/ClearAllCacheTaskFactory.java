package com.norbetra.android.elixir.action.tasks;

import android.content.Context;

import com.norbetra.android.ui.task.AsyncTaskFactory;

/**
 * Each newInstance call builds a new ClearAllCacheTask bound to the given context.
 */
public class ClearAllCacheTaskFactory implements AsyncTaskFactory<Void, Void, Long> {

    @Override
    public ClearAllCacheTask newInstance(Context context) {
        return new ClearAllCacheTask(context);
    }

}
