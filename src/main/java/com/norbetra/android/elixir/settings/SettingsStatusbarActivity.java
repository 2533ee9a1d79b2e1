/*
 * Shows the status bar settings screen and asks the widget update service to refresh status bar
 * widgets each time the screen stops.
 */
package com.norbetra.android.elixir.settings;

import android.content.SharedPreferences;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PreferenceActivityExt;
import com.norbetra.android.elixir.widgets.WidgetUpdateService;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;

public class SettingsStatusbarActivity extends PreferenceActivityExt implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	public int getPreferencesResource() {
		return R.xml.settings_statusbar;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs on every stop, so edits made here reach the status bar widgets as soon as the user
		// leaves, at the high update level.
		WidgetUtil.startWidgetUpdateService(this, WidgetType.STATUSBAR,
				WidgetUpdateService.UPDATE_LEVEL_HIGH);
	}

}
