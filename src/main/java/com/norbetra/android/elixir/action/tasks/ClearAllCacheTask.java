/*
 * Asks the package API to clear all caches in a background task, then reports how much internal
 * storage that freed. The freed amount is measured as the change in free space on the internal
 * memory path. The task is its own listener, so a result or a failure comes back to
 * onTaskPostExecute on the same object.
 */
package com.norbetra.android.elixir.action.tasks;

import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.AsyncTaskExt;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.elixir.util.Utils;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.OsApi;

public class ClearAllCacheTask extends AsyncTaskExt<Void, Void, Long> implements AsyncTaskExt.AsyncTaskExtListener<Void, Void, Long> {

    public ClearAllCacheTask(Context context) {
        super(context, null, true);
        // Registering itself as the listener routes the pre-execute and post-execute callbacks to
        // this object.
        this.listener = this;
    }

    @Override
    protected Long executeInBackground(Void... params) throws Exception {
        OsApi osApi = ApiHandler.getOs(context);
        long freeBefore = osApi.getStorageData(osApi.getInternalMemoryPath()).getFreeSpace();
        ApiHandler.getPackage(context).clearAllCache();
        long freeAfter = osApi.getStorageData(osApi.getInternalMemoryPath()).getFreeSpace();
        // Freed space is the difference in free bytes. For example, 100 MB free before and 140 MB
        // free after gives 40 MB. Other storage writes made during the call also shift this
        // number.
        return freeAfter - freeBefore;
    }

    public void onTaskPreExecute(AsyncTaskExt<Void, Void, Long> task) {

    }

    public void onTaskPostExecute(AsyncTaskExt<Void, Void, Long> task, Long cleared, Throwable ex) {
        // A thrown error takes precedence over the result. Otherwise a null result shows the
        // unsuccessful-operation dialog, and a value is shown in a toast through the short size
        // formatter.
        if (ex != null)
            Utils.handleError(context, ex, true, true);
        else {
            if (cleared == null)
                UIUtils.notifyDialog(context, R.string.information, R.string.msg_unsuccessful_operation, null, null);
            else
                UIUtils.notifyToast(context, context.getString(R.string.task_clear_all_cache_cleared,
                        StringUtil.getShortSpaceString(cleared, 2)), true);
        }
    }
}
