/*
 * Wraps AsyncTask so that a listener hears about start and completion, and any exception from the
 * background work is captured instead of thrown. onPreExecute marks the task started and may show
 * a non-cancelable progress dialog. doInBackground runs executeInBackground and reports start and
 * finish to EventHandler. onPostExecute stores the result, dismisses the dialog and passes the
 * result and error to the listener. A listener attached later through setListener still gets the
 * outcome, because the state field records how far the task has got.
 */
package com.norbetra.android.elixir.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norbetra.android.elixir.R;
import com.norbetra.android.ui.event.EventHandler;

public abstract class AsyncTaskExt<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{

	public static interface AsyncTaskExtListener<Params, Progress, Result>
	{
		public void onTaskPreExecute(AsyncTaskExt<Params, Progress, Result> task);

		public void onTaskPostExecute(AsyncTaskExt<Params, Progress, Result> task, Result result, Throwable error);
	}

	protected static int STATE_INIT = 0;
	protected static int STATE_STARTED = 1;
	protected static int STATE_FINISHED = 2;

	/**
	 * Moves from INIT to STARTED to FINISHED, so canStarted is true only before onPreExecute runs.
	 */
	private int state = STATE_INIT;

	protected Context context;
	private Result result;
	private Throwable error;
	protected AsyncTaskExtListener<Params, Progress, Result> listener;
	private ProgressDialog progressDialog;
	private boolean showProgressDialog;

	/**
	 * @param showProgressDialog
	 *            whether a progress dialog is shown while the task has not
	 *            completed
	 */
	public AsyncTaskExt(Context context, AsyncTaskExtListener<Params, Progress, Result> listener, boolean showProgressDialog)
	{
		this.context = context;
		this.listener = listener;
		this.showProgressDialog = showProgressDialog;
	}

	public boolean canStarted()
	{
		return state == STATE_INIT;
	}

	@Override
	protected void onPreExecute()
	{
		state = STATE_STARTED;
		if (listener != null)
			listener.onTaskPreExecute(this);
		showProgressDialog();
	}

	@Override
	protected Result doInBackground(Params... params)
	{
		try
		{
			EventHandler.taskStarted(this);
			return executeInBackground(params);
		}
		catch (Throwable t)
		{
			// A failure makes the result null, and the listener learns of it through the error
			// argument.
			setError(t);
		}
		finally
		{
			EventHandler.taskFinished(this);
		}

		return null;
	}

	protected abstract Result executeInBackground(Params... params) throws Exception;

	@Override
	protected final void onPostExecute(Result result)
	{
		state = STATE_FINISHED;
		this.result = result;
		if (progressDialog != null)
		{
			// Dismissal errors are ignored so that the listener is still notified.
			try
			{
				progressDialog.dismiss();
			}
			catch (Exception e)
			{
				// ignore
			}
			progressDialog = null;
		}
		notifyCompleted();
	}

	protected void setError(Throwable error)
	{
		this.error = error;
	}

	protected void showProgressDialog()
	{
		if (showProgressDialog)
			progressDialog = ProgressDialog.show(context, "", context.getText(R.string.msg_please_wait), true, false);
	}

	protected void notifyCompleted()
	{
		if (listener != null)
			listener.onTaskPostExecute(this, result, error);
	}

	public void setListener(AsyncTaskExtListener<Params, Progress, Result> listener)
	{
		this.listener = listener;
		// Replays completion for a listener attached after the task finished. For a task that is
		// still running, it shows the progress dialog again instead.
		if (state == STATE_FINISHED)
			notifyCompleted();
		else if (state == STATE_STARTED)
			showProgressDialog();
	}
}
