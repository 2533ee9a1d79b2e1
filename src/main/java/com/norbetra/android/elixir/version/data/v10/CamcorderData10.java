/*
 * Adds names for more camcorder audio codecs and output formats on top of CamcorderData8: AMR
 * wideband and AAC codecs, AMR NB and AMR WB file formats. Each override checks its own cases
 * first and passes any other value to the superclass.
 */
package com.norbetra.android.elixir.version.data.v10;

import android.content.Context;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import com.norbetra.android.elixir.version.data.v8.CamcorderData8;

public class CamcorderData10 extends CamcorderData8 {

    public CamcorderData10(Context context, CamcorderProfile profile) {
	super(context, profile);
    }

    @Override
    public String getAudioCodec() {
	// profile is the CamcorderProfile held by the superclass; any codec other than these two goes
	// to super.getAudioCodec().
	switch (profile.audioCodec) {
	case MediaRecorder.AudioEncoder.AMR_WB:
	    return "AMR (Wideband)";

	case MediaRecorder.AudioEncoder.AAC:
	    return "AAC";
	}
	return super.getAudioCodec();
    }

    @Override
    public String getFileFormat() {
	// OutputFormat.RAW_AMR shares the AMR_NB value, so such profiles also show "AMR NB"; every
	// other format goes to CamcorderData8.
	switch (profile.fileFormat) {
	case MediaRecorder.OutputFormat.AMR_NB:
	    return "AMR NB";

	case MediaRecorder.OutputFormat.AMR_WB:
	    return "AMR WB";
	}
	return super.getFileFormat();
    }

}
