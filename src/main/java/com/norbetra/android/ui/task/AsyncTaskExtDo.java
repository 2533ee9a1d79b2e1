/*
 * Adapts the result-returning AsyncTaskExtInner to work that yields nothing: subclasses implement
 * doIt, background runs it and returns null, and process ignores that null.
 */
package com.norbetra.android.ui.task;

import android.content.Context;

public abstract class AsyncTaskExtDo extends AsyncTaskExtInner<Void>
{

	public AsyncTaskExtDo(Context context)
	{
		super(context);
	}

	public AsyncTaskExtDo(Context context, String name)
	{
		super(context, name);
	}

	public AsyncTaskExtDo(Context context, String name, boolean showProgressDialog, boolean sendError, boolean showError)
	{
		super(context, name, showProgressDialog, sendError, showError);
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
