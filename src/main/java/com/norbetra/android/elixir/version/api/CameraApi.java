/*
 * Counts cameras and gives each one's name and data by id; resolved through ApiHandler.getCamera.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.data.CameraData;

public interface CameraApi {

	public CharSequence getCameraName(int id);

	public int getNumberOfCameras();

	public CameraData getData(int id);

}
