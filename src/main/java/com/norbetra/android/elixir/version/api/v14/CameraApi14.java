/*
 * Overrides the protected createData factory so that camera parameters are wrapped in
 * CameraData14; the rest of the behavior is inherited from CameraApi11.
 */
package com.norbetra.android.elixir.version.api.v14;

import android.content.Context;
import android.hardware.Camera;

import com.norbetra.android.elixir.version.api.v11.CameraApi11;
import com.norbetra.android.elixir.version.data.CameraData;
import com.norbetra.android.elixir.version.data.v14.CameraData14;

public class CameraApi14 extends CameraApi11 {

    public CameraApi14(Context context) {
        super(context);
    }

    protected CameraData createData(Camera.Parameters params) {
        return new CameraData14(context, params);
    }

}
