/*
 * Formats camera parameters as text. It covers focus distances, the current preview frame-rate
 * range and the supported frame-rate ranges. The frame-rate getters return null instead of
 * throwing when the parameters object fails, and share one range formatter.
 */
package com.norbetra.android.elixir.version.data.v9;

import android.content.Context;
import android.hardware.Camera;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.data.v8.CameraData8;

import java.util.List;

public class CameraData9 extends CameraData8 {
	
	public CameraData9(Context context, Camera.Parameters parameters) {
		super(context, parameters);
	}
	
	@Override
	public String getFocusDistances() {
		// getFocusDistances fills index 0 with near, 1 with optimal and 2 with far. The text lists
		// them near, far, optimal, so for example {0.1, 1.2, Infinity} gives the near label with
		// 0.1m, the far label with the infinity text, and the optimal label with 1.2m.
		float[] dist = new float[3];
		parameters.getFocusDistances(dist);
		StringBuilder ret = new StringBuilder();
		ret.append(context.getText(R.string.near)).append(": ").append(convertFocusDistanceToString(dist[0]))
			.append(", ");
		ret.append(context.getText(R.string.far)).append(": ").append(convertFocusDistanceToString(dist[2]))
			.append(", ");
		ret.append(context.getText(R.string.optimal)).append(": ").append(convertFocusDistanceToString(dist[1]));
		return ret.toString();
	}
	
	@Override
	public String getPreviewFpsRange() {
		String ret = null;
		// Any Throwable from the platform call leaves ret null, so callers must accept a missing
		// value.
		try {
			int[] range = new int[2];
			parameters.getPreviewFpsRange(range);
			ret = convertFpsRangeToString(range);
		} catch (Throwable t) {
			// just to be sure
		}
		return ret;
	}
	
	@Override
	public String getSupportedPreviewFpsRange() {
		String ret = null;
		try {
			List<int[]> fpsRange = parameters.getSupportedPreviewFpsRange();
			ret = convertFpsRangeListToString(fpsRange);
		} catch (Throwable t) {
			// just to be sure
		}
		return ret;
	}
	
	/**
	 * Only positive infinity gets the localized label. Any other float, including zero or NaN,
	 * prints as-is with "m".
	 */
	protected CharSequence convertFocusDistanceToString(float dist) {
		if (dist == Float.POSITIVE_INFINITY)
			return context.getText(R.string.infinity);
		else
			return new StringBuilder().append(dist).append("m").toString();
	}
	
	/**
	 * Values are printed unscaled. {15000, 30000} gives "15000 - 30000" and {30000, 30000}
	 * collapses to "30000".
	 */
	protected String convertFpsRangeToString(int [] range) {
		int min = range[0];
		int max = range[1];
		return min == max ? Integer.toString(min) : new StringBuilder().append(min).append(" - ").append(max).toString();
	}
	
	/**
	 * A null list gives null, while an empty list gives an empty string. Ranges are joined with ",
	 * " in list order.
	 */
	protected String convertFpsRangeListToString(List<int[]> rangeList) {
		if (rangeList != null) {
			StringBuilder ret = new StringBuilder();
			for (int[] range : rangeList) {
				if (ret.length() > 0)
					ret.append(", ");
				ret.append(convertFpsRangeToString(range));
			}
			return ret.toString();
		} else
			return null;
	}
}
