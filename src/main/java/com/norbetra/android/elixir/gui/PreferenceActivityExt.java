/*
 * Inflates the subclass's preference XML, then walks the whole tree once to set summaries from
 * current values. While the screen is resumed it listens for shared-preference changes and
 * refreshes only the summary of the changed preference. Registering in onResume and unregistering
 * in onPause keeps the listener active only while the screen is in front.
 */
package com.norbetra.android.elixir.gui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;

/**
 * Settings screen built from the XML resource that the subclass names. List and text preferences
 * show their current value as summary, kept up to date while the screen is shown.
 */
public abstract class PreferenceActivityExt extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	public abstract int getPreferencesResource();

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before updateSummaries, because the preference screen has nothing to walk
		// until the resource is added.
		addPreferencesFromResource(getPreferencesResource());
		updateSummaries(getPreferenceScreen());
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		// This unregistration mirrors the registration in onResume, so each resume adds the
		// listener exactly once.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Keys changed elsewhere that have no preference on this screen give null and are ignored.
		Preference preference = findPreference(key);
		if (preference != null)
			updateSummary(preference);
	}

	/**
	 * The walk recurses into categories and nested screens, so leaf preferences at any depth get a
	 * summary.
	 */
	protected void updateSummaries(PreferenceGroup group) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			if (preference instanceof PreferenceGroup)
				updateSummaries((PreferenceGroup) preference);
			else
				updateSummary(preference);
		}
	}

	/**
	 * Other preference types keep their XML summary; a ListPreference whose value matches no entry
	 * gets a null entry, which clears the summary.
	 */
	protected void updateSummary(Preference preference) {
		if (preference instanceof ListPreference)
			preference.setSummary(((ListPreference) preference).getEntry());
		else if (preference instanceof EditTextPreference)
			preference.setSummary(((EditTextPreference) preference).getText());
	}

}
