/*
 * Reports whether Bluetooth SCO audio can be used outside a call, turning the audio manager's
 * boolean into localized yes or no text via StringUtil.
 */
package com.norbetra.android.elixir.version.api.v8;

import android.content.Context;

import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.v7.AudioApi7;

public class AudioApi8 extends AudioApi7 {

	public AudioApi8(Context context) {
		super(context);
	}

	@Override
	public CharSequence isBluetoothScoAvailableOffCall() {
		boolean value = manager.isBluetoothScoAvailableOffCall();
		return StringUtil.getYesNoText(context, value);
	}


}
