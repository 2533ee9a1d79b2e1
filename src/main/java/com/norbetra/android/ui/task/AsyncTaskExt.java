/*
 * Wraps AsyncTask so a background job reports to a listener and may show a progress dialog. The
 * state moves from init to started in onPreExecute and to finished in onPostExecute;
 * executeInBackground runs on the worker, and any throwable it raises is kept as the error while
 * the result becomes null. setListener can attach a listener later, replaying the result or the
 * dialog to match the current state.
 */
package com.norbetra.android.ui.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norbetra.android.elixir.R;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.activity.UIActivity;
import com.norbetra.android.ui.event.EventHandler;

public abstract class AsyncTaskExt<Progress, Result> extends AsyncTask<Void, Progress, Result> {

    public static interface AsyncTaskExtListener<Progress, Result> {

        public void onTaskPreExecute(AsyncTaskExt<Progress, Result> task);

        public void onTaskPostExecute(AsyncTaskExt<Progress, Result> task, Result result, Throwable error);

    }

    protected String name;
    protected boolean log = true;
    protected Context context;
    protected boolean showProgressDialog;
    protected ProgressDialog progressDialog;
    protected AsyncTaskExtListener<Progress, Result> listener;
    protected Throwable error;
    private Result result;
    
    protected static int STATE_INIT = 0;
    protected static int STATE_STARTED = 1;
    protected static int STATE_FINISHED = 2;
    
    private int state = STATE_INIT;

    public AsyncTaskExt(Context context, String name, AsyncTaskExtListener<Progress, Result> listener, boolean showProgressDialog) {
        this.context = context;
        this.name = name;
        this.listener = listener;
        this.showProgressDialog = showProgressDialog;
    }

    public String getName() {
        return name;
    }
    
    /**
     * True only before onPreExecute has run.
     */
    public boolean canStarted() {
        return state == STATE_INIT;
    }

    protected abstract Result executeInBackground() throws Exception;

    @Override
    protected void onPreExecute() {
        state = STATE_STARTED;
        if (listener != null)
            listener.onTaskPreExecute(this);
        showProgressDialog();
    }

    @Override
    protected Result doInBackground(Void... params) {
        try {
            if (log)
                EventHandler.taskStarted(this);
            return executeInBackground();
        } catch (Throwable t) {
            setError(t);
        } finally {
            if (log)
                EventHandler.taskFinished(this);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        if ((progressDialog != null) && (values.length > 0))
            progressDialog.setMessage(context.getText(R.string.msg_please_wait) + "\n" + values[0]);
    }

    @Override
    protected void onPostExecute(Result result) {
        state = STATE_FINISHED;
        this.result = result;
        hideProgressDialog();
        notifyCompleted();
    }

    protected void setError(Throwable t) {
        this.error = t;
    }

    protected void showProgressDialog() {
        if (showProgressDialog) {
            // Indeterminate and not cancelable by the user; a UIActivity host is given the dialog
            // through setShownDialog.
            progressDialog = ProgressDialog.show(context, "", context.getText(R.string.msg_please_wait), true, false);
            if (context instanceof UIActivity)
                ((UIActivity) context).setShownDialog(progressDialog);
        }
    }

    protected void hideProgressDialog() {
        if (progressDialog != null) {
            UIUtils.dismissDialog(progressDialog);
            progressDialog = null;
        }
    }

    protected void notifyCompleted() {
        if (listener != null)
            listener.onTaskPostExecute(this, result, error);
    }

    public void setListener(AsyncTaskExtListener<Progress, Result> listener) {
        this.listener = listener;
        // Clearing the listener hides the dialog; a listener set after completion is notified at
        // once with the stored result and error, and one set while running gets the dialog shown
        // again.
        if (listener == null)
            hideProgressDialog();
        else if (state == STATE_FINISHED)
            notifyCompleted();
        else if (state == STATE_STARTED)
            showProgressDialog();
    }

    /**
     * Turns the EventHandler start and finish calls off or on; returns this for chaining.
     */
    public AsyncTaskExt<Progress, Result> setLog(boolean log) {
        this.log = log;
        return this;
    }

}
