/*
 * APN toggle for API 19 that cannot change state and offers no settings action; asking about
 * availability shows an informational dialog instead.
 */
package com.norbetra.android.elixir.version.toggle.v19;

import android.annotation.TargetApi;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.toggle.v7.ApnToggle7;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.ui.CommonUIUtils;

public class ApnToggle19 extends ApnToggle7 {

    @Override
    @TargetApi(19)
    public void displayAvailabilityInfo(boolean sortSticky) {
        // This dialog stands in for the toggle, since canChangeState always returns false here.
        CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_android_4_4_problem, null, null);
    }

    @Override
    @TargetApi(19)
    public boolean canChangeState() {
        return false;
    }

    @Override
    @TargetApi(19)
    public StartActivityWidgetAction getSettings() {
        return null;
    }

}
