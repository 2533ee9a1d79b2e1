/*
 * Names camcorders by which way they face and fetches recording profiles by camera id, using the
 * per-camera calls added in API level 9.
 */
package com.norbetra.android.elixir.version.api.v9;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.api.v8.CamcorderApi8;

public class CamcorderApi9 extends CamcorderApi8
{

	public CamcorderApi9(Context context)
	{
		super(context);
	}

	@Override
	public CharSequence getCamcorderName(int index)
	{
		try
		{
			// A front-facing camera gets the front label and every other camera gets the plain
			// one. Any failure, such as a bad index, defers to the inherited naming.
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(index, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				return context.getText(R.string.info_device_camcorder_front);
			else
				return context.getText(R.string.info_device_camcorder);
		}
		catch (Throwable t)
		{
			return super.getCamcorderName(index);
		}
	}

	@Override
	protected CamcorderProfile getProfile(int index, int qualityId)
	{
		try
		{
			// Profile lookup uses the camera id. Any throwable, for example a quality the camera
			// does not support, gives null.
			return CamcorderProfile.get(index, qualityId);
		}
		catch (Throwable t)
		{
			return null;
		}
	}

}
