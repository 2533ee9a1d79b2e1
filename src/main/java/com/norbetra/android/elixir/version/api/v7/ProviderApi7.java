package com.norbetra.android.elixir.version.api.v7;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.norbetra.android.elixir.version.api.ProviderApi;

/**
 * Airplane mode from Settings.System and the installed application details screen of the system
 * settings package, which at this level is started by class name with the package as extra.
 */
public class ProviderApi7 implements ProviderApi {

	protected Context context;
	protected ContentResolver resolver;

	public ProviderApi7(Context context) {
		super();
		this.context = context;
		resolver = context.getContentResolver();
	}

	/**
	 * The device has airplane mode when the setting exists.
	 */
	public boolean hasAirplaneMode() {
		return Settings.System.getString(resolver, Settings.System.AIRPLANE_MODE_ON) != null;
	}

	/**
	 * The radios switched off by airplane mode, e.g. "cell, bluetooth, wifi"; "-" when the setting
	 * is absent.
	 */
	public CharSequence getAirplaneModeRadios() {
		return toRadiosText(Settings.System.getString(resolver, Settings.System.AIRPLANE_MODE_RADIOS));
	}

	protected CharSequence toRadiosText(String radios) {
		return radios == null ? "-" : radios.replace(",", ", ");
	}

	/**
	 * NEW_TASK, as in Actions7, so widgets and services can start it too.
	 */
	public Intent getApplicationDetailsIntent(String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
		intent.putExtra("com.android.settings.ApplicationPkgName", packageName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

}
