/*
 * Adjusts the API 7 audio stream wrapper for the ring stream. It gives the stream a localized ring
 * name and reads a stored volume when notifications do not share the ring volume.
 */
package com.norbetra.android.elixir.version.data.v14;

import android.content.Context;
import android.media.AudioManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.api.v14.AudioApi14;
import com.norbetra.android.elixir.version.data.v7.StreamData7;
import com.norbetra.android.util.PreferencesUtil;

public class StreamData14 extends StreamData7 {

	public StreamData14(Context context, AudioManager manager, int type, boolean notificationUseRingVolume) {
		super(context, manager, type, notificationUseRingVolume);
	}

	@Override
	public int getVolume() {
		// When notifications have a separate volume, the ring level comes from the AudioApi14
		// preference, with the ring stream's maximum passed as the fallback.
		if (type == AudioManager.STREAM_RING && !notificationUseRingVolume)
			return PreferencesUtil.getInt(context, AudioApi14.PREF_STREAM_RING_VOLUME, manager.getStreamMaxVolume(AudioManager.STREAM_RING));
		return super.getVolume();
	}

	@Override
	public String getName() {
		if (type == AudioManager.STREAM_RING)
			return context.getString(R.string.audio_stream_name_ring);
		return super.getName();
	}

}
