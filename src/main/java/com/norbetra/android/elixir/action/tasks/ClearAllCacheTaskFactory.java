package com.norbetra.android.elixir.action.tasks;

import android.content.Context;

import com.norbetra.android.elixir.util.AsyncTaskFactory;

/**
 * Each newInstance call builds a new ClearAllCacheTask bound to the factory's context.
 */
public class ClearAllCacheTaskFactory extends AsyncTaskFactory<Void, Void, Long> {

    public ClearAllCacheTaskFactory(Context context) {
        super(context);
    }

    @Override
    public ClearAllCacheTask newInstance() {
        return new ClearAllCacheTask(context);
    }

}
