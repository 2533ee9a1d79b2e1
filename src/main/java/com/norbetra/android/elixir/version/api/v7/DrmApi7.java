/*
 * Reports no DRM support: isAvailable returns false, and getDrmEngines returns a new empty array
 * on each call.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;

import com.norbetra.android.elixir.version.api.DrmApi;

public class DrmApi7 implements DrmApi {
	
	protected Context context;

	public DrmApi7(Context context) {
		super();
		this.context = context;
	}

	public boolean isAvailable() {
		return false;
	}

	public String[] getDrmEngines() {
		return new String[] {};
	}

}
