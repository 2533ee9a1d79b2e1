/*
 * Reads more secure settings through the content resolver. The TTS plugin list is returned raw.
 * The three lock pattern flags are read by literal key names and turned into yes or no text by the
 * parent's getYesNo. getNetworkPreference names five more connectivity types before falling back
 * to the parent.
 */
package com.norbetra.android.elixir.version.api.v8;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings.Secure;

import com.norbetra.android.elixir.version.api.v7.SettingsApi7;

public class SettingsApi8 extends SettingsApi7 {

	public SettingsApi8(Context context) {
		super(context);
	}

	@Override
    public CharSequence getTTSEnabledPlugins() {
    	return Secure.getString(resolver, Secure.TTS_ENABLED_PLUGINS);
    }

	@Override
    public CharSequence getLockPatternEnabled() {
		String s = Secure.getString(resolver, "lock_pattern_autolock");
		return getYesNo(s);
    }

	@Override
    public CharSequence getLockPatternTactileFeedbackEnabled() {
		String s = Secure.getString(resolver, "lock_pattern_tactile_feedback_enabled");
		return getYesNo(s);
    }

	@Override
    public CharSequence getLockPatternVisible() {
		String s = Secure.getString(resolver, "lock_pattern_visible_pattern");
		return getYesNo(s);
    }

	@Override
	public CharSequence getNetworkPreference(int value) {
		// Each of these ConnectivityManager types gets a fixed English label, and any other value,
		// such as TYPE_WIFI, is named by the parent.
		if (value==ConnectivityManager.TYPE_MOBILE_MMS)
			return "MMS mobile";
		else if (value==ConnectivityManager.TYPE_MOBILE_SUPL)
			return "SUPL mobile";
		else if (value==ConnectivityManager.TYPE_MOBILE_DUN)
			return "DUN mobile";
		else if (value==ConnectivityManager.TYPE_MOBILE_HIPRI)
			return "high priority mobile";
		else if (value==ConnectivityManager.TYPE_WIMAX)
			return "wimax";
		else
			return super.getNetworkPreference(value);
	}
	
}
