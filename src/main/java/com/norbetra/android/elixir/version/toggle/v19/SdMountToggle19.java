/*
 * SD-card mount toggle for API 19 that keeps the behaviour inherited from SdMountToggle14 but
 * returns null from getMounter.
 */
package com.norbetra.android.elixir.version.toggle.v19;

import android.annotation.TargetApi;

import com.norbetra.android.elixir.version.toggle.v14.SdMountToggle14;
import com.norbetra.android.elixir.version.toggle.v7.SdMountToggle7;

import java.io.File;

public class SdMountToggle19 extends SdMountToggle14 {

    public SdMountToggle19(File sdcard) {
        super(sdcard);
    }

    @Override
    @TargetApi(19)
    protected SdMountToggle7.MounterInterface getMounter() {
        return null;
    }

}
