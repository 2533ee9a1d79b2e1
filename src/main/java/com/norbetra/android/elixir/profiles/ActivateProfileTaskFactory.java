/*
 * Holds a profile, listener and progress flag so a new ActivateProfileTask can be built later for
 * whatever Context the caller passes. newInstance returns a fresh task on each call, which matters
 * because an AsyncTask can be executed only once.
 */
package com.norbetra.android.elixir.profiles;

import android.content.Context;
import android.os.AsyncTask;

import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.ui.task.AsyncTaskFactory;

public class ActivateProfileTaskFactory implements AsyncTaskFactory<Void, Void, Void> {

    protected Profile profile;
    protected AsyncTaskExt.AsyncTaskExtListener<Void, Void> listener;
    protected boolean showProgress;

    public ActivateProfileTaskFactory(Profile profile, AsyncTaskExt.AsyncTaskExtListener<Void, Void> listener,
            boolean showProgress) {
        this.profile = profile;
        this.listener = listener;
        this.showProgress = showProgress;
    }

    @Override
    public AsyncTask<Void, Void, Void> newInstance(Context context) {
        return new ActivateProfileTask(context, profile, listener, showProgress);
    }
}
