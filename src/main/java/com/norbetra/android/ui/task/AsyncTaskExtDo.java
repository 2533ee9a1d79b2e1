package com.norbetra.android.ui.task;

import android.content.Context;

/**
 * For tasks with no result: subclasses put their work in doIt, and process has nothing to deliver.
 */
public abstract class AsyncTaskExtDo extends AsyncTaskExtInner<Void>
{

	public AsyncTaskExtDo(Context context)
	{
		super(context);
	}

	public AsyncTaskExtDo(Context context, String progressMessage)
	{
		super(context, progressMessage);
	}

	public AsyncTaskExtDo(Context context, String progressMessage, boolean transparent, boolean canBeCancelled, boolean startSynchronously)
	{
		super(context, progressMessage, transparent, canBeCancelled, startSynchronously);
	}

	protected Void background() throws Exception
	{
		doIt();
		return null;
	}

	public abstract void doIt() throws Exception;

	protected void process(Void obj)
	{
	}

}
