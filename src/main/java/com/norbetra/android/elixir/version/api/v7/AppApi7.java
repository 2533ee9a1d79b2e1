/*
 * Keeps a context and gives requestBackup an empty body, so a backup request does nothing at this
 * level.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;

import com.norbetra.android.elixir.version.api.AppApi;

public class AppApi7 implements AppApi {

    protected Context context;

    public AppApi7(Context context) {
        this.context = context;
    }

    @Override
    public void requestBackup() {
    }

}
