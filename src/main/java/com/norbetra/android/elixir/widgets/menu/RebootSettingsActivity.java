/*
 * Preference screen whose entries come entirely from the settings_reboot XML resource returned by
 * getPreferencesResource.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.content.SharedPreferences;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PreferenceActivityExt;

/**
 * Settings for reboot commands
 * 
 */
public class RebootSettingsActivity extends PreferenceActivityExt implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	public int getPreferencesResource() {
		return R.xml.settings_reboot;
	}

}
