/*
 * SD refresh toggle for API 19 that inherits everything from SdRefreshToggle7 but always reports
 * that its state cannot be changed.
 */
package com.norbetra.android.elixir.version.toggle.v19;

import android.annotation.TargetApi;

import com.norbetra.android.elixir.version.toggle.v7.SdRefreshToggle7;

public class SdRefreshToggle19 extends SdRefreshToggle7 {

    @Override
    @TargetApi(19)
    public boolean canChangeState() {
        return false;
    }

}
