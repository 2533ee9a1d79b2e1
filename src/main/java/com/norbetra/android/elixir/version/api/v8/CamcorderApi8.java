/*
 * Builds camcorder data for a camera by picking the best available CamcorderProfile and wrapping
 * it in CamcorderData8. Profiles are tried from 1080p down to QUALITY_HIGH. Subclasses can replace
 * the lookup or the wrapper through the protected getProfile and createData.
 */
package com.norbetra.android.elixir.version.api.v8;

import android.content.Context;
import android.media.CamcorderProfile;

import com.norbetra.android.elixir.version.api.v7.CamcorderApi7;
import com.norbetra.android.elixir.version.data.CamcorderData;
import com.norbetra.android.elixir.version.data.v8.CamcorderData8;

public class CamcorderApi8 extends CamcorderApi7 {

	public CamcorderApi8(Context context) {
		super(context);
	}

	protected CamcorderProfile getProfile(int cameraId, int quality) {
		CamcorderProfile profile = null;
		// The one-argument CamcorderProfile.get takes no camera id, so only ids of 0 or below are
		// queried. Other ids yield null, as does any Throwable thrown by the lookup.
		if (cameraId<=0) {
			try {
				profile = CamcorderProfile.get(quality);
			}
			catch(Throwable t) {
			}
		}
		return profile;
	}

	// Tries qualities from best to worst
	protected CamcorderProfile getProfile(int cameraId) {
		CamcorderProfile profile; 
		profile = getProfile(cameraId, CamcorderProfile.QUALITY_1080P);
		if (profile==null) {
			profile = getProfile(cameraId, CamcorderProfile.QUALITY_720P);
			if (profile==null) {
				profile = getProfile(cameraId, CamcorderProfile.QUALITY_480P);
				profile = (profile!=null) ? profile : getProfile(cameraId, CamcorderProfile.QUALITY_HIGH);
			}
		}
		return profile;
	}
	
	@Override
	public CamcorderData getCamcorderData(int cameraId) {
		CamcorderProfile profile = getProfile(cameraId);
		// Null when no quality down to QUALITY_HIGH gave a profile, which is always the case for
		// camera id 1.
		return (profile==null) ? null : createData(profile);
	}
	
	protected CamcorderData createData(CamcorderProfile profile) {
		return new CamcorderData8(context, profile);
	}
	
}
