/*
 * Counts cameras as 1 or 0 from the FEATURE_CAMERA system feature. getData opens the default
 * camera just long enough to read its Parameters, releases it, and wraps the result in a
 * CameraData7. Only ids of 0 or below are served; any other id gives null.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.api.CameraApi;
import com.norbetra.android.elixir.version.data.CameraData;
import com.norbetra.android.elixir.version.data.v7.CameraData7;
import com.norbetra.android.util.Utils;

public class CameraApi7 implements CameraApi
{
  protected Context context;

  public CameraApi7(Context context)
  {
    super();
    this.context = context;
  }

  public int getNumberOfCameras()
  {
    return (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) ? 1 : 0);
  }

  public CharSequence getCameraName(int cameraId)
  {
    return context.getText(R.string.info_device_camera);
  }

  protected Parameters getParameters(int cameraId)
  {
    Parameters parameters = null;
    // Any positive id skips the open and returns null, so getData returns null for it.
    if (cameraId <= 0)
    {
      Camera camera = null;
      try
      {
        // Opening can fail, for example when another app holds the camera; the Throwable is logged
        // and null is returned.
        camera = Camera.open();

        if (camera != null)
        {
          parameters = camera.getParameters();
          return parameters;
        }
      }
      catch (Throwable t)
      {
        Utils.log(t);
      }
      finally
      {
        // Runs even after the early return, so the camera is released before the Parameters are
        // handed back and is not left held by this app.
        if (camera != null)
          camera.release();
      }
    }

    return parameters;
  }

  public CameraData getData(int cameraId)
  {
    Parameters params = getParameters(cameraId);
    if (params == null)
      return null;
    else
      return createData(params);
  }

  /**
   * Hook for subclasses that build a different data object from the same parameters.
   */
  protected CameraData createData(Parameters params)
  {
    return new CameraData7(context, params);
  }

}
