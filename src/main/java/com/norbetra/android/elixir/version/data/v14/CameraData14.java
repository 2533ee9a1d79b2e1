/*
 * Adds camera parameter fields to the API 11 camera description: face detection limits, exposure
 * and white-balance locks, video snapshot support, and focus and metering areas. Area lists are
 * rendered as comma-separated "weight: rect" entries. The area getters return null when the camera
 * allows no areas or the query throws.
 */
package com.norbetra.android.elixir.version.data.v14;

import android.content.Context;
import android.hardware.Camera;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.v11.CameraData11;

import java.util.Collection;

public class CameraData14 extends CameraData11 {

	public CameraData14(Context context, Camera.Parameters parameters) {
		super(context, parameters);
	}

	@Override
	protected CharSequence isVideoSnapshotSupported() {
		return StringUtil.getYesNoText(context, parameters.isVideoSnapshotSupported());
	}

	@Override
	protected String getMaxNumDetectedFaces() {
		return Integer.toString(parameters.getMaxNumDetectedFaces());
	}

	@Override
	protected String getAutoExposureLock() {
		// An unsupported lock shows a fixed label instead of an on/off value.
		if (!parameters.isAutoExposureLockSupported())
			return context.getString(R.string.unsupported);
		return StringUtil.getOnOffText(context, parameters.getAutoExposureLock()).toString();
	}

	@Override
	protected String getAutoWhiteBalanceLock() {
		if (!parameters.isAutoWhiteBalanceLockSupported())
			return context.getString(R.string.unsupported);
		return StringUtil.getOnOffText(context, parameters.getAutoWhiteBalanceLock()).toString();
	}

	@Override
	protected String getMaxNumFocusAreas() {
		return Integer.toString(parameters.getMaxNumFocusAreas());
	}

	@Override
	protected String getMeteringAreas() {
		try {
			// A maximum of 0 means metering areas are unsupported, so null is returned without
			// reading them.
			if (parameters.getMaxNumMeteringAreas() == 0)
				return null;
			return toString(parameters.getMeteringAreas());
		}
		catch (Exception e) {
			// Any exception while reading the parameters becomes null rather than being propagated
			// to the caller.
			return null;
		}
	}

	protected String toString(Camera.Area area) {
		// For example, weight 500 prints as "500: " followed by the Rect's own toString.
		return area.weight + ": " + area.rect;
	}

	protected String toString(Collection<Camera.Area> areas) {
		// A null list gives null, while an empty list gives an empty string.
		if (areas == null)
			return null;
		StringBuilder result = new StringBuilder();
		for (Camera.Area area : areas) {
			// The separator goes only between entries, so a single area yields no trailing comma.
			if (result.length() > 0)
				result.append(", ");
			result.append(toString(area));
		}
		return result.toString();
	}

	@Override
	protected String getFocusAreas() {
		try {
			// Uses the same rule as metering areas: a limit of 0 skips the read and yields null.
			if (parameters.getMaxNumFocusAreas() == 0)
				return null;
			return toString(parameters.getFocusAreas());
		}
		catch (Exception e) {
			return null;
		}
	}

  @Override
  protected String getMaxNumMeteringAreas() {
    return Integer.toString(parameters.getMaxNumMeteringAreas());
  }  

}
