/*
 * Works with cameras by id on API level 9 and later. It counts them, reads one camera's
 * parameters, labels a camera as front or not, and wraps parameters in CameraData9. The count and
 * the names fall back to the inherited API 8 behaviour on failure, while reading parameters gives
 * null.
 */
package com.norbetra.android.elixir.version.api.v9;

import android.content.Context;
import android.hardware.Camera;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.api.v8.CameraApi8;
import com.norbetra.android.elixir.version.data.CameraData;
import com.norbetra.android.elixir.version.data.v9.CameraData9;
import com.norbetra.android.util.Utils;

public class CameraApi9 extends CameraApi8
{

	public CameraApi9(Context context)
	{
		super(context);
	}

	@Override
	public int getNumberOfCameras()
	{
		try
		{
			// If the platform call is missing or throws, the inherited count is used instead.
			return Camera.getNumberOfCameras();
		}
		catch (Throwable t)
		{
			return super.getNumberOfCameras();
		}
	}

	@Override
	protected Camera.Parameters getParameters(int cameraId)
	{
		Camera camera = null;
		try
		{
			// The camera is opened only long enough to copy its parameters. The finally block
			// releases it on every path, including the early null return, so the exclusive hold on
			// the device never outlives this call.
			camera = Camera.open(cameraId);
			if (camera == null)
				return null;

			Camera.Parameters parameters = camera.getParameters();
			return parameters;
		}
		catch (Throwable t)
		{
			// Failures such as the camera already being in use are logged and reported as null.
			Utils.log(t);
			return null;
		}
		finally
		{
			if (camera != null)
				camera.release();
		}
	}

	@Override
	public CharSequence getCameraName(int index)
	{
		try
		{
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(index, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				return context.getText(R.string.info_device_camera_front);
			else
				return context.getText(R.string.info_device_camera);
		}
		catch (Throwable t)
		{
			return super.getCameraName(index);
		}
	}

	@Override
	protected CameraData createData(Camera.Parameters parameters)
	{
		return new CameraData9(context, parameters);
	}

}
