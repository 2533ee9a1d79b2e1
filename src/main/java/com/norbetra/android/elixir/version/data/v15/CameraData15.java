/*
 * Adds video stabilization reporting to the inherited camera data, reading it from the supplied
 * Camera.Parameters and turning it into localized on/off text.
 */
package com.norbetra.android.elixir.version.data.v15;

import android.content.Context;
import android.hardware.Camera;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.v14.CameraData14;

public class CameraData15 extends CameraData14 {

    public CameraData15(Context context, Camera.Parameters parameters) {
        super(context, parameters);
    }

    @Override
    protected String getVideoStabilization() {
        // getVideoStabilization is only asked for when it is supported; otherwise the localized
        // unsupported label is returned.
        if (!parameters.isVideoStabilizationSupported())
            return context.getString(R.string.unsupported);
        return StringUtil.getOnOffText(context, parameters.getVideoStabilization()).toString();
    }

}
