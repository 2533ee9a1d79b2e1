/*
 * A task that is its own listener: background runs on the worker, and on completion an error goes
 * to Utils.handleError with the send and show flags, otherwise process receives the result.
 */
package com.norbetra.android.ui.task;

import android.content.Context;

import com.norbetra.android.util.Utils;

public abstract class AsyncTaskExtInner<Result> extends AsyncTaskExt<Void, Result> 
        implements AsyncTaskExt.AsyncTaskExtListener<Void, Result> {

    protected boolean sendError;
    protected boolean showError;

    public AsyncTaskExtInner(Context context) {
        this(context, "");
    }

    public AsyncTaskExtInner(Context context, String name) {
        // Defaults show the progress dialog and both send and show errors.
        this(context, name, true, true, true);
    }

    public AsyncTaskExtInner(Context context, String name, boolean showProgressDialog, boolean sendError, boolean showError) {
        super(context, name, null, showProgressDialog);

        this.sendError = sendError;
        this.showError = showError;

        // Called while still in the init state, so it neither notifies nor opens a dialog.
        setListener(this);
    }
    
    @Override
    protected Result executeInBackground() throws Exception {
        return background();
    }
    
    protected abstract Result background() throws Exception;
    
    protected abstract void process(Result result);
    
    public void onTaskPreExecute(AsyncTaskExt<Void, Result> task) {
        
    }
    
    public void onTaskPostExecute(AsyncTaskExt<Void, Result> task, Result result, Throwable error) {
        if (error != null)
            Utils.handleError(context, error, sendError, showError);
        else
            process(result);
    }

}
