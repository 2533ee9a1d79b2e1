/*
 * Adds display texts for the features introduced with API level 9 to the inherited featureTexts
 * map, which pairs a feature name with a string resource.
 */
package com.norbetra.android.elixir.version.api.v9;

import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.api.v8.FeatureApi8;

public class FeatureApi9 extends FeatureApi8
{

	public FeatureApi9(Context context)
	{
		super(context);

		// Each key is the full feature name, for example android.hardware.nfc. The entries are
		// added after super, so they join whatever the earlier levels put there.
		String prefix0 = "android.";

		featureTexts.put(prefix0 + "hardware.audio.low_latency", R.string.feature_audio_low_latency);
		featureTexts.put(prefix0 + "hardware.camera.front", R.string.feature_camera_front);
		featureTexts.put(prefix0 + "hardware.nfc", R.string.feature_nfc);
		featureTexts.put(prefix0 + "hardware.sensor.barometer", R.string.feature_sensor_barometer);
		featureTexts.put(prefix0 + "hardware.sensor.gyroscope", R.string.feature_sensor_gyroscope);
		featureTexts.put(prefix0 + "software.sip", R.string.feature_sip);
		featureTexts.put(prefix0 + "software.sip.voip", R.string.feature_sip_voip);
		featureTexts.put(prefix0 + "hardware.touchscreen.multitouch.jazzhand", R.string.feature_touchscreen_multitouch_jazzhand);
	}

}
