/*
 * Overrides the radio version lookup to ask Build.getRadioVersion at run time; other build details
 * come from BuildApi9.
 */
package com.norbetra.android.elixir.version.api.v14;

import android.content.Context;
import android.os.Build;

import com.norbetra.android.elixir.version.api.v9.BuildApi9;

public class BuildApi14 extends BuildApi9 {

    public BuildApi14(Context context) {
        super(context);
    }

    public String getRadio() {
        return Build.getRadioVersion();
    }


}
