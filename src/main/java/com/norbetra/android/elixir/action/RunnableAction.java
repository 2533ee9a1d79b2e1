/*
 * Adapts a plain Runnable to Action, with a label and no image. The action always reports itself
 * available. execute runs the Runnable on the calling thread and passes any Throwable to
 * Utils.handleError instead of letting it propagate.
 */
package com.norbetra.android.elixir.action;

import android.content.Context;

import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.TextData;
import com.norbetra.android.util.Utils;

public class RunnableAction implements Action {

    protected TextData label;
    protected Runnable runnable;

    public RunnableAction(TextData label, Runnable runnable) {
        this.label = label;
        this.runnable = runnable;
    }

    @Override
    public TextData getLabel() {
        return label;
    }

    @Override
    public ImageData getImage() {
        return null;
    }

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    public void execute(Context context) {
        try {
            runnable.run();
        } catch (Throwable e) {
            Utils.handleError(context, e, true, true);
        }
    }

}
