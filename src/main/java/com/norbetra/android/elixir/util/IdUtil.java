/*
 * Builds a device identifier from the telephony device ID. If that is empty it falls back to the
 * Android ID, and if that is also empty it uses an empty string.
 */
package com.norbetra.android.elixir.util;

import android.content.Context;

import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.util.Utils;

public class IdUtil {
	
	public static CharSequence generateDeviceId(Context context) {
		CharSequence id = ApiHandler.getTelephony(context).getDeviceId();
		if(!Utils.notEmpty(id)) {
			id = ApiHandler.getSettings(context).getAndroidId();
			if(!Utils.notEmpty(id))
				id = "";
		}
		return id;
	}
	
}
