/*
 * USB mass storage toggle for API 19 that inherits from UsbMassStorageToggle8 and returns null
 * from getMounter instead of a mounter.
 */
package com.norbetra.android.elixir.version.toggle.v19;

import android.annotation.TargetApi;

import com.norbetra.android.elixir.version.toggle.v7.UsbMassStorageToggle7;
import com.norbetra.android.elixir.version.toggle.v8.UsbMassStorageToggle8;

public class UsbMassStorageToggle19 extends UsbMassStorageToggle8 {

    @Override
    @TargetApi(19)
    protected UsbMassStorageToggle7.MounterInterface getMounter() {
        return null;
    }

}
