/*
 * Makes the NFC toggle changeable only on rooted devices, explains the root requirement in a
 * dialog, and returns no important message.
 */
package com.norbetra.android.elixir.version.toggle.v17;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.toggle.v9.NfcToggle9;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.RootUtils;

public class NfcToggle17 extends NfcToggle9 {

    @Override
    public boolean canChangeState() {
        return RootUtils.isRooted();
    }

    @Override
    public void displayAvailabilityInfo(boolean addToDesktop) {
        CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_root_needed, null, null);
    }

    @Override
    public Integer getImportantMessage() {
        return null;
    }

}
