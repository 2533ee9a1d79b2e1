/*
 * Lists which of the app's companion packages are installed and shows the version name of each
 * one. Pressing the uninstall button opens the system uninstall screen for each installed package
 * whose box is checked. Rows are refreshed in onResume, so after returning from an uninstall
 * screen the rows of removed packages are hidden. Before uninstalling it may switch the APN and
 * auto-rotate toggles on and withdraw device-administrator rights.
 */
package com.norbetra.android.elixir.uninstall;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

/**
 * Activity which allows uninstalling Elixir
 * components. Just checkboxes, when we click on the uninstall button, we fire
 * the system uninstall activities.
 * 
 */
public class UninstallActivity extends ActivityExt {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uninstall);
		setMainIconActions();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initPart(PackageUtil.PACKAGE_ELIXIR, R.id.main_row, R.id.main_version);
		initPart(PackageUtil.PACKAGE_WIDGET, R.id.widget_row, R.id.widget_version);
		initPart(PackageUtil.PACKAGE_PERSONAL, R.id.personal_row, R.id.personal_version);
		initPart(PackageUtil.PACKAGE_ADMIN, R.id.admin_row, R.id.admin_version);
		initPart(PackageUtil.PACKAGE_KEY, R.id.key_row, R.id.key_version);
	}

	/**
	 * The row is hidden when the package manager gives no version name, meaning the package is not
	 * installed. Otherwise the row is shown and the version text is filled in.
	 */
	protected void initPart(String packageName, int partId, int versionId) {
		String version = PackageUtil.getVersionName(this, packageName);

		findViewById(partId).setVisibility(version != null ? View.VISIBLE : View.GONE);
		if (version != null) ((TextView) findViewById(versionId)).setText(version);
	}

	public void uninstall(View v) {
		boolean mainExists = PackageUtil.isElixirExists(this);
		boolean widgetExists = PackageUtil.isWidgetExists(this);
		boolean personalExists = PackageUtil.isPersonalExists(this);
		boolean adminExists = PackageUtil.isAdminExists(this);
		boolean keyExists = PackageUtil.isKeyExists(this);

		boolean uninstallMain = ((CheckBox) findViewById(R.id.main)).isChecked();
		boolean uninstallWidget = ((CheckBox) findViewById(R.id.widget)).isChecked();
		boolean uninstallPersonal = ((CheckBox) findViewById(R.id.personal)).isChecked();
		boolean uninstallAdmin = ((CheckBox) findViewById(R.id.admin)).isChecked();
		boolean uninstallKey = ((CheckBox) findViewById(R.id.key)).isChecked();

		// True when the main app or the widget is installed but left unchecked. The toggle blocks
		// below run only when this is false, that is, when every installed one of those two is
		// being removed. Example: main installed and checked, widget not installed gives false, so
		// both toggles are switched on.
		boolean noMainAndWidget = (mainExists && !uninstallMain) || (widgetExists && !uninstallWidget);

		if (!noMainAndWidget) {
			// A failure to flip a toggle goes to the error handler and does not stop the
			// uninstall.
			OnOffToggle apnToggle = Toggles.getApnToggle(this);
			if (!apnToggle.isOn()) {
				try {
					apnToggle.setState(true);
				} catch (Throwable t) {
					Utils.handleError(this, t, true, false);
				}
			}
		}

		if (!noMainAndWidget) {
			OnOffToggle autoRotateToggle = Toggles.getAutoRotateToggle(this);
			if (!autoRotateToggle.isOn()) {
				try {
					autoRotateToggle.setState(true);
				} catch (Throwable t) {
					Utils.handleError(this, t, true, false);
				}
			}
		}
		
		// Device-administrator rights are withdrawn first, because Android refuses to uninstall an
		// active device administrator.
		if (adminExists && uninstallAdmin) 
			ApiHandler.getDevicePolicy(this).removeDeviceAdministratorPermission();

		if (adminExists && uninstallAdmin) IntentUtils.openUninstall(this, PackageUtil.PACKAGE_ADMIN);
		if (personalExists && uninstallPersonal) IntentUtils.openUninstall(this, PackageUtil.PACKAGE_PERSONAL);
		if (widgetExists && uninstallWidget) IntentUtils.openUninstall(this, PackageUtil.PACKAGE_WIDGET);
		if (keyExists && uninstallKey) IntentUtils.openUninstall(this, PackageUtil.PACKAGE_KEY);
		// The main package's uninstall screen is launched last, after all its companions.
		if (mainExists && uninstallMain) IntentUtils.openUninstall(this, PackageUtil.PACKAGE_ELIXIR);
	}

}
