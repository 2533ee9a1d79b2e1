/*
 * Extends NfcToggle7 to read and switch NFC through ApiHandler's NFC object. Changes are allowed
 * only when the app is a system app or PackageUtil.isSystemExists reports true.
 */
package com.norbetra.android.elixir.version.toggle.v9;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.v7.NfcToggle7;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.Utils;

public class NfcToggle9 extends NfcToggle7 {

	@Override
	public Integer getImportantMessage() {
		// The warning is shown only when switching is not allowed.
		if (canChangeState())
			return null;
		return R.string.toggle_system_important;
	}

	@Override
	public int getState() {
		try {
			return generateStateFromBoolean(ApiHandler.getNfc(context)
					.isEnabled());
		} catch (Throwable t) {
			Utils.log(t);
			return STATE_UNKNOWN;
		}
	}

	@Override
	public boolean canChangeState() {
		return PackageUtils.isSystem(context)
				|| PackageUtil.isSystemExists(context, true, 6);
	}

	@Override
	public String setState(boolean on) {
		// Calls setEnabled only when the requested state differs from the current one; a false
		// return sends the caller to settings.
		if (isOn() != on) {
			if (!ApiHandler.getNfc(context).setEnabled(on)) {
				throw new OpenSettingsException();
			}
		}

		return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		Actions actions = ApiHandler.getActions(context);
		// NFC settings are listed ahead of wireless settings for coalesce to choose from.
		return StartActivityWidgetAction.createFrom(Utils
				.coalesce(new StartActivityAction[] { actions.getNfcSettings(),
						actions.getWirelessSettings() }));
	}

}
