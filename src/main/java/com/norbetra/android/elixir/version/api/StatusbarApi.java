/*
 * Declares closing the notification area, plus a check callers can make first to see whether
 * closing is possible.
 */
package com.norbetra.android.elixir.version.api;

public interface StatusbarApi {

    public boolean canCloseNotificationArea();

    public void closeNotificationArea();

}
