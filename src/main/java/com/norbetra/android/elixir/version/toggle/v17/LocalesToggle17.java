/*
 * Offers the locale settings action only on rooted devices and shows a root-needed dialog for
 * availability info.
 */
package com.norbetra.android.elixir.version.toggle.v17;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.version.toggle.v7.LocalesToggle7;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.RootUtils;

/**
 * Implements locale toggle (change locale). The settings are only available on rooted devices.
 */
public class LocalesToggle17 extends LocalesToggle7 {

    @Override
    public StartActivityWidgetAction getSettings() {
        // On unrooted devices null is returned, so no settings action is offered; with root the
        // action comes from MyActions.getLocales.
        if (RootUtils.isRooted())
            return StartActivityWidgetAction.createFrom(MyActions.getLocales(context));
        else
            return null;
    }

    @Override
    public void displayAvailabilityInfo(boolean addToDesktop) {
        CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_root_needed, null, null);
    }

}
