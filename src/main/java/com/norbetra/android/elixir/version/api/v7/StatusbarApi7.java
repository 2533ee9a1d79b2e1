/*
 * Status-bar support in which the notification area cannot be closed: the capability check always
 * answers false and the close request does nothing.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;

import com.norbetra.android.elixir.version.api.StatusbarApi;

public class StatusbarApi7 implements StatusbarApi {

    protected Context context;

    public StatusbarApi7(Context context) {
        this.context = context;
    }

    @Override
    public boolean canCloseNotificationArea() {
        return false;
    }

    @Override
    public void closeNotificationArea() {
    }

}
