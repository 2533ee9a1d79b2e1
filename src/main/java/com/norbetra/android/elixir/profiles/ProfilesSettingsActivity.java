/*
 * Preference screen for profile settings, whose content comes from the settings_profiles XML
 * resource returned by getPreferencesResource.
 */
package com.norbetra.android.elixir.profiles;

import android.content.SharedPreferences;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PreferenceActivityExt;

public class ProfilesSettingsActivity extends PreferenceActivityExt implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	public int getPreferencesResource() {
		return R.xml.settings_profiles;
	}

}
