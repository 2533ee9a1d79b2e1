package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;

import com.norbetra.android.elixir.version.api.NfcApi;

/**
 * No NFC adapter at this level: every check and change reports false.
 */
public class NfcApi7 implements NfcApi {
	
	protected Context context;

	public NfcApi7(Context context) {
		super();
		this.context = context;
	}

	public boolean hasAdapter() {
		return false;
	}

	public boolean isEnabled() {
		return false;
	}

	public boolean setEnabled(boolean enabled) {
		return false;
	}

}
