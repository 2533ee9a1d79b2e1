/*
 * Adds two video-related camera parameters to CameraData9, turning sizes into strings with the
 * parent's converters.
 */
package com.norbetra.android.elixir.version.data.v11;

import android.content.Context;
import android.hardware.Camera;

import com.norbetra.android.elixir.version.data.v9.CameraData9;

public class CameraData11 extends CameraData9 {

	public CameraData11(Context context, Camera.Parameters parameters) {
		super(context, parameters);
	}

	@Override
	protected String getPreferredPreviewSizeForVideo() {
		String result = null;
		// Any exception from the lookup or the conversion is swallowed, and the method then
		// returns null.
		try {
			result = convertSizeToString(parameters.getPreferredPreviewSizeForVideo());
		} catch (Exception e) {
			// OK
		}
		return result;
	}
	
	@Override
	public String getSupportedVideoSizes() {
		return convertSizeListToString(parameters.getSupportedVideoSizes());
	}

}
