/*
 * Overrides the protected createData factory so that camera parameters are wrapped in
 * CameraData15; the rest of the behavior is inherited from CameraApi14.
 */
package com.norbetra.android.elixir.version.api.v15;

import android.content.Context;
import android.hardware.Camera;

import com.norbetra.android.elixir.version.api.v14.CameraApi14;
import com.norbetra.android.elixir.version.data.CameraData;
import com.norbetra.android.elixir.version.data.v15.CameraData15;

public class CameraApi15 extends CameraApi14 {

    public CameraApi15(Context context) {
        super(context);
    }

    protected CameraData createData(Camera.Parameters params) {
        return new CameraData15(context, params);
    }

}
