/*
 * Adapts an AsyncTaskFactory and a fixed set of parameters to Action. Every execute call asks the
 * factory for a task with newInstance(context) and runs it with the stored params. Any Throwable
 * from creating or starting the task is passed to Utils.handleError instead of propagating. The
 * action always reports itself available.
 */
package com.norbetra.android.elixir.action;

import android.content.Context;

import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.TextData;
import com.norbetra.android.ui.task.AsyncTaskFactory;
import com.norbetra.android.util.Utils;

public class ExecuteTaskAction<Params, Progress, Result> implements Action {

    protected ImageData image;
    protected TextData label;
    protected AsyncTaskFactory<Params, Progress, Result> taskFactory;
    /**
     * These params are shared by every execution; MyActions.getToggle passes none, so this is an
     * empty array.
     */
    protected Params[] params;

    public ExecuteTaskAction(ImageData image, TextData label, AsyncTaskFactory<Params, Progress, Result> task,
	    Params... params) {
	this.image = image;
	this.label = label;
	this.taskFactory = task;
	this.params = params;
    }

    @Override
    public ImageData getImage() {
	return image;
    }

    @Override
    public TextData getLabel() {
	return label;
    }

    @Override
    public boolean isAvailable(Context context) {
	return true;
    }

    @Override
    public void execute(Context context) {
	try {
	    taskFactory.newInstance(context).execute(params);
	} catch (Throwable e) {
	    Utils.handleError(context, e, true, true);
	}
    }

}
