/*
 * Supplies the preference XML resource for the app label menu settings screen to the shared
 * preference activity base class.
 */
package com.norbetra.android.elixir.settings;

import android.content.SharedPreferences;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PreferenceActivityExt;

public class SettingsAppLabelMenuActivity extends PreferenceActivityExt implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	public int getPreferencesResource() {
		return R.xml.settings_applabelmenu;
	}

}
