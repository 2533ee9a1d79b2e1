/*
 * Runs code on the main thread or a background thread and reports failures through
 * Utils.handleError. executeTask wraps an AsyncExecutor in an AsyncTask that is always created on
 * the main thread, posting there when called from elsewhere, so listener callbacks and the
 * progress dialog run on the main thread. executeSync blocks its caller until a SyncExecutor
 * reports through its listener. executeSyncTask joins the two, turning a task's result back into a
 * return value or a thrown error.
 */
package com.norbetra.android.util.async;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.norbetra.android.elixir.R;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.util.ObjectHolder;
import com.norbetra.android.util.Utils;

public class AsyncUtil {

	public static boolean isMainThread() {
		// A thread without a looper gets null here, so it counts as not being the main thread.
		return (Looper.getMainLooper() == Looper.myLooper());
	}

	public static void executeOnMainThread(final Context context, final Runnable runnable, final boolean showError) {
		executeOnThread(true, context, runnable, showError);
	}

	public static void executeOnBackgroundThread(final Context context, final Runnable runnable, final boolean showError) {
		executeOnThread(false, context, runnable, showError);
	}

	public static void executeOnThread(boolean mainThread, final Context context, final Runnable runnable, final boolean showError) {
		Looper looper = Looper.getMainLooper();

		// The runnable runs inline when the caller is already on the requested kind of thread; for
		// example, a background request made from a worker thread runs on that worker directly.
		if ((looper == Looper.myLooper()) == mainThread) // same state
		{
			try {
				runnable.run();
			} catch (Throwable t) {
				Utils.handleError(context, t, false, showError);
			}
		} else if (mainThread) {
			// Any error is caught inside the posted runnable, because the caller has already
			// returned by the time it runs.
			Handler handler = new Handler(looper);
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						runnable.run();
					} catch (Throwable t) {
						Utils.handleError(context, t, false, showError);
					}
				}
			});
		} else {
			startBackgroundTask(context, runnable, showError);
		}
	}

	public static void startBackgroundTask(final Context context, final Runnable runnable, final boolean showError) {
		new AsyncTask<Void, Void, Void>() {
			protected Throwable error;

			@Override
			protected Void doInBackground(Void... args) {
				try {
					runnable.run();
				} catch (Throwable t) {
					// The error is kept and reported in onPostExecute, which AsyncTask runs on the
					// main thread, so handleError can show UI.
					error = t;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (error != null) {
					Utils.handleError(context, error, false, showError);
				}
			}

		}.execute();
	}

	public static <Result> void executeTask(final Context context, final AsyncExecutor<Result> executor, final AsyncListener<Result> listener, final boolean showProgress,
			final boolean sendError, final boolean showErrorDialog) {
		if (executor == null) {
			return;
		}
		try {
			Looper looper = Looper.getMainLooper();
			// AsyncTask has to be executed from the main thread for onPreExecute and onPostExecute
			// to run there; other callers reach the posted branch below.
			if (looper == Looper.myLooper()) {
				new AsyncTask<Void, Void, AsyncResult<Result>>() {

					protected Dialog progressDialog;

					@Override
					protected AsyncResult<Result> doInBackground(Void... args) {
						try {
							Result result = executor.doInBackground();
							return new AsyncResult<Result>(result);
						} catch (Throwable t) {
							// A failure is captured in AsyncResult instead of being thrown, so
							// onPostExecute still dismisses the dialog and calls the listener.
							return new AsyncResult<Result>(t);
						}
					}

					@Override
					protected void onPreExecute() {
						if (listener != null) {
							listener.onTaskPreExecute();
						}
						if (showProgress) {
							// The dialog is indeterminate and cannot be cancelled, so it stays up
							// until onPostExecute dismisses it.
							progressDialog = ProgressDialog.show(context, "", context.getText(R.string.msg_please_wait), true, false);
						}
					}

					@Override
					protected void onPostExecute(AsyncResult<Result> result) {
						if (progressDialog != null) {
							UIUtils.dismissDialog(progressDialog);
							progressDialog = null;
						}

						// handleError runs first, and the listener is still called on failure with
						// the error alongside getData().
						if (result.hasError()) {
							Utils.handleError(context, result.getError(), sendError, showErrorDialog);
						}

						if (listener != null) {
							listener.onTaskPostExecute(result.getData(), result.getError());
						}
					}
				}.execute();
			} else {
				// The whole task is created on the main thread, so the same threading holds as
				// above, and this call returns before the work starts.
				Handler handler = new Handler(looper);
				handler.post(new Runnable() {
					@Override
					public void run() {

						new AsyncTask<Void, Void, AsyncResult<Result>>() {

							protected Dialog progressDialog;

							@Override
							protected AsyncResult<Result> doInBackground(Void... args) {
								try {
									Result result = executor.doInBackground();
									return new AsyncResult<Result>(result);
								} catch (Throwable t) {
									return new AsyncResult<Result>(t);
								}
							}

							@Override
							protected void onPreExecute() {
								if (listener != null) {
									listener.onTaskPreExecute();
								}
								if (showProgress) {
									progressDialog = ProgressDialog.show(context, "", context.getText(R.string.msg_please_wait), true, false);
								}
							}

							@Override
							protected void onPostExecute(AsyncResult<Result> result) {
								if (progressDialog != null) {
									UIUtils.dismissDialog(progressDialog);
									progressDialog = null;
								}

								if (result.hasError()) {
									Utils.handleError(context, result.getError(), sendError, showErrorDialog);
								}

								if (listener != null) {
									listener.onTaskPostExecute(result.getData(), result.getError());
								}
							}
						}.execute();
					}
				});
			}
		} catch (Throwable e) {
			// Only failures while creating or posting the task reach this point; the task's own
			// errors travel in AsyncResult.
			Utils.log(e);
			throw Utils.getRuntimeException(e);
		}
	}

	public static <Result> Result executeSyncTask(final Context context, final AsyncExecutor<Result> executor, final boolean showProgress, final boolean sendError,
			final boolean showErrorDialog) throws Throwable {
		SyncExecutor<Result> syncExecutor = new SyncExecutor<Result>() {
			@Override
			public void startAsyncOperation(final SyncListener<Result> syncListener) {
				// The adapter passes the task's outcome to syncListener, which releases the thread
				// waiting in executeSync.
				executeTask(context, executor, new AsyncListener<Result>() {

					@Override
					public void onTaskPreExecute() {
					}

					@Override
					public void onTaskPostExecute(Result result, Throwable error) {
						syncListener.onAsyncTaskFinished(result, error);
					}
				}, showProgress, sendError, showErrorDialog);
			}
		};

		// This must not be called on the main thread: executeTask would create the task inline,
		// and the blocked main thread could never run onPostExecute to deliver the result.
		return executeSync(syncExecutor);
	}

	public static <Result> Result executeSync(SyncExecutor<Result> executor) throws Throwable {
		final ObjectHolder<AsyncResult<Result>> resultHolder = new ObjectHolder<AsyncResult<Result>>();
		final Object lock = new Object();
		// The lock is held while starting the operation, so a callback from another thread blocks
		// until wait releases the lock and cannot notify too early. A callback made synchronously
		// on this thread re-enters the lock, and the getHasValue check then skips the wait.
		synchronized (lock) {
			executor.startAsyncOperation(new SyncListener<Result>() {
				@Override
				public void onAsyncTaskFinished(Result result, Throwable error) {
					synchronized (lock) {
						resultHolder.setValue(new AsyncResult<Result>(result, error));
						lock.notify();
					}
				}
			});

			if (!resultHolder.getHasValue()) {
				lock.wait();
			}
		}

		AsyncResult<Result> result = resultHolder.getValue();
		if (result.hasError()) {
			// The executor's original Throwable is rethrown unchanged rather than wrapped.
			throw result.getError();
		} else {
			return result.getData();
		}
	}
}
