/*
 * Wraps camera parameters in CameraData11 instead of the parent's data class; everything else is
 * inherited.
 */
package com.norbetra.android.elixir.version.api.v11;

import android.content.Context;
import android.hardware.Camera;

import com.norbetra.android.elixir.version.api.v9.CameraApi9;
import com.norbetra.android.elixir.version.data.CameraData;
import com.norbetra.android.elixir.version.data.v11.CameraData11;

public class CameraApi11 extends CameraApi9 {

    public CameraApi11(Context context) {
        super(context);
    }

    @Override
    protected CameraData createData(Camera.Parameters cameraInfo) {
        return new CameraData11(context, cameraInfo);
    }

}
