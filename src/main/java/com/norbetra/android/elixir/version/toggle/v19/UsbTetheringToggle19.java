/*
 * USB tethering toggle that works only when the app is a system app or
 * PackageUtil.isSystemExists(context, true, 9) holds; otherwise it reports an important message.
 */
package com.norbetra.android.elixir.version.toggle.v19;

import android.annotation.TargetApi;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.toggle.v14.UsbTetheringToggle14;
import com.norbetra.android.util.PackageUtils;

public class UsbTetheringToggle19 extends UsbTetheringToggle14 {

    @Override
    @TargetApi(19)
    public Integer getImportantMessage() {
        if (PackageUtils.isSystem(context))
            return null;
        else if (PackageUtil.isSystemExists(context, true, 9))
            return null;
        else
            return R.string.toggle_system_important;
    }

    @Override
    @TargetApi(19)
    public boolean canChangeState() {
        // This also needs setUsbTethering to be present. The system condition is the same one that
        // suppresses the message in getImportantMessage.
        return setUsbTethering != null && (PackageUtils.isSystem(context) || PackageUtil.isSystemExists(context, true, 9));
    }

}
