/*
 * Shows the global settings screen and limits the battery temperature multiplier field to decimal
 * number input.
 */
package com.norbetra.android.elixir.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.text.InputType;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PreferenceActivityExt;

public class SettingsGlobalActivity extends PreferenceActivityExt implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key must name an EditTextPreference on this screen, or the cast or the getEditText
		// call fails; the input type allows digits and a decimal point but no minus sign.
		EditTextPreference pref = (EditTextPreference) findPreference("batteryTemperatureMul");
		pref.getEditText().setInputType(
				InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}

	@Override
	public int getPreferencesResource() {
		return R.xml.settings_global;
	}

}
