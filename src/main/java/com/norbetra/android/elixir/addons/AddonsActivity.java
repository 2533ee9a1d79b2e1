/*
 * Shows one button per add-on package. Each button reads "installed" and is disabled when the
 * package is present. Otherwise it reads "install" and opens that package's market page.
 */
package com.norbetra.android.elixir.addons;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.util.IntentUtils;

/**
 * Activity telling about plugins for the Elixir application
 */
public class AddonsActivity extends ActivityExt {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_addons);

		setMainIconActions();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Done in onResume rather than onCreate, so the buttons reflect an install made while the
		// user was away in the market.
		initAddon(PackageUtil.PACKAGE_WIDGET, R.id.button_widget);
		initAddon(PackageUtil.PACKAGE_PERSONAL, R.id.button_personal);
		initAddon(PackageUtil.PACKAGE_ADMIN, R.id.button_admin);
		initAddon(PackageUtil.PACKAGE_SYSTEM, R.id.button_system);
		initAddon(PackageUtil.PACKAGE_KEY, R.id.button_key);
	}
	
	protected void initAddon(String packageName, int buttonId) {
		boolean installed = PackageUtil.isPackageExists(this, packageName);
		Button button = (Button) findViewById(buttonId);
		button.setText(installed?R.string.button_installed:R.string.button_install);
		// A disabled button gets no clicks, so the market listener set below only fires for
		// packages that are missing.
		button.setEnabled(!installed);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				IntentUtils.openMarket(view.getContext(), packageName);
			}
		});
	}

}
