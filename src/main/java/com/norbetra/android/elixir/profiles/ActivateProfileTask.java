/*
 * Runs Profile.activate in the background and shows a toast afterwards only if the inherited error
 * field is still null. The listener is assigned to the field after the super call, which receives
 * null for it.
 */
package com.norbetra.android.elixir.profiles;

import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.task.AsyncTaskExt;

public class ActivateProfileTask extends AsyncTaskExt<Void, Void> {

    protected Profile profile;

    public ActivateProfileTask(Context context, Profile profile, AsyncTaskExtListener<Void, Void> listener,
            boolean showProgress) {
        super(context, "", null, showProgress);
        this.profile = profile;
        this.listener = listener;
    }

    @Override
    protected Void executeInBackground() throws Exception {
        profile.activate(context);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Checked after super.onPostExecute has run, so the toast appears only on a run that
        // recorded no error.
        if (error == null)
            UIUtils.notifyToast(context, R.string.profiles_activated, false);
    }

}
