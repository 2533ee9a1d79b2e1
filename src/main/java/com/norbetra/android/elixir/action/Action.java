/*
 * A common contract for runnable menu entries: a label, an image that may be null, an availability
 * check, and execution against a Context.
 */
package com.norbetra.android.elixir.action;

import android.content.Context;

import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.TextData;

public interface Action {

    public TextData getLabel();

    public ImageData getImage();

    public boolean isAvailable(Context context);

    public void execute(Context context);

}
