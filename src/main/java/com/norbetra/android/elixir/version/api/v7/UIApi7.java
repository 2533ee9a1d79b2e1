/*
 * UI support whose finish-on-touch-outside request does nothing; it only keeps the Context it was
 * built with.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;

import com.norbetra.android.elixir.version.api.UIApi;

public class UIApi7 implements UIApi {

    protected Context context;

    public UIApi7(Context context) {
        this.context = context;
    }

    @Override
    public void setFinishOnTouchOutside() {
    }

}
