/*
 * Lists the platform's system features as FeatureData7 objects and attaches a string resource
 * label to the few features mapped in the constructor. The map is filled once per instance, and
 * getSystemFeatures looks up each feature name in it.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.api.FeatureApi;
import com.norbetra.android.elixir.version.data.FeatureData;
import com.norbetra.android.elixir.version.data.v7.FeatureData7;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FeatureApi7 implements FeatureApi {
	
	protected Context context;
	/**
	 * Maps a feature name to a string resource id. Names missing from the map look up null and
	 * reach FeatureData7 with no label id.
	 */
	protected Map<String, Integer> featureTexts = new HashMap<String, Integer>();

	public FeatureApi7(Context context) {
		super();
		this.context = context;
		featureTexts.put(PackageManager.FEATURE_CAMERA, R.string.feature_camera);
		featureTexts.put(PackageManager.FEATURE_CAMERA_AUTOFOCUS, R.string.feature_camera_autofocus);
		featureTexts.put(PackageManager.FEATURE_CAMERA_FLASH, R.string.feature_camera_flash);
		featureTexts.put("android.software.live_wallpaper", R.string.feature_live_wallpaper);
		featureTexts.put(PackageManager.FEATURE_SENSOR_LIGHT, R.string.feature_sensor_light);
		featureTexts.put(PackageManager.FEATURE_SENSOR_PROXIMITY, R.string.feature_sensor_proximity);
		featureTexts.put(PackageManager.FEATURE_TELEPHONY, R.string.feature_telephony);
		featureTexts.put(PackageManager.FEATURE_TELEPHONY_CDMA, R.string.feature_telephony_cdma);
		featureTexts.put(PackageManager.FEATURE_TELEPHONY_GSM, R.string.feature_telephony_gsm);
		featureTexts.put(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, R.string.feature_touchscreen_multitouch);
	}
	
	public List<FeatureData> getSystemFeatures() {
		List<FeatureData> result = new LinkedList<FeatureData>();
		
		PackageManager pm = context.getPackageManager();
		FeatureInfo[] featuresAll = pm.getSystemAvailableFeatures();
		if (featuresAll != null) {
			for (FeatureInfo feature: featuresAll) {
				// Features with a null name are skipped; on Android such entries describe the
				// OpenGL ES version rather than a named feature.
				if (feature.name != null) {
					FeatureData data = new FeatureData7(context, feature, featureTexts.get(feature.name));
					result.add(data);
				}
			}
		}
		
		// Sorted by FeatureData's natural ordering, so the result does not keep the order
		// PackageManager returned.
		Collections.sort(result);
		return result;
	}

}
