/*
 * Shows the brightness settings screen from settings_brightness and limits the four button-level
 * entries that BrightnessActivity reads to numeric input. onCreate applies the number input type
 * to each key after the parent class sets up the screen.
 */
package com.norbetra.android.elixir.brightness;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.text.InputType;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PreferenceActivityExt;

/**
 * Activity with the brightness level button preferences.
 * 
 */
public class BrightnessSettingsActivity extends PreferenceActivityExt implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setInteger("brightnessPercentButton1");
		setInteger("brightnessPercentButton2");
		setInteger("brightnessPercentButton3");
		setInteger("brightnessPercentButton4");
	}
	
	/**
	 * The cast assumes each key is an EditTextPreference in the XML. findPreference returns null
	 * for an unknown key, which would throw here.
	 */
	protected void setInteger(String key) {
		EditTextPreference preference = (EditTextPreference) findPreference(key);
		// Input is limited to digits. The stored value is still a string that BrightnessActivity
		// parses, falling back to a default when it is not a number.
		preference.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	@Override
	public int getPreferencesResource() {
		return R.xml.settings_brightness;
	}

}
