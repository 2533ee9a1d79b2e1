/*
 * Makes the parent's camera lookup wrap Camera.Parameters in CameraData8 objects through the
 * overridden createData factory, so the newer data class is produced.
 */
package com.norbetra.android.elixir.version.api.v8;

import android.content.Context;
import android.hardware.Camera;

import com.norbetra.android.elixir.version.api.v7.CameraApi7;
import com.norbetra.android.elixir.version.data.CameraData;
import com.norbetra.android.elixir.version.data.v8.CameraData8;

public class CameraApi8 extends CameraApi7 {

	public CameraApi8(Context context) {
		super(context);
	}

	@Override
	protected CameraData createData(Camera.Parameters parameters) {
		return new CameraData8(context, parameters);
	}

}
