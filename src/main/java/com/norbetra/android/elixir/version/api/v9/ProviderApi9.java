package com.norbetra.android.elixir.version.api.v9;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.norbetra.android.elixir.version.api.v7.ProviderApi7;

public class ProviderApi9 extends ProviderApi7 {

	public ProviderApi9(Context context) {
		super(context);
	}

	/**
	 * The public details action, with the package as a "package:" URI.
	 */
	@Override
	public Intent getApplicationDetailsIntent(String packageName) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

}
