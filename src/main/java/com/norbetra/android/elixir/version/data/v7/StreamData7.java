/*
 * Describes one audio stream for display: a localized name, the current and maximum volume, and a
 * rounded percentage. Real stream types are read from AudioManager. The STREAM_OWN_RING type
 * instead takes its volume from the preferences and its maximum from STREAM_RING, so the two
 * values stay on the same scale.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.media.AudioManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.version.api.v14.AudioApi14;
import com.norbetra.android.elixir.version.data.StreamData;

/**
 * Wraps one audio stream. Type AudioApi14.STREAM_OWN_RING is not an AudioManager stream: it is
 * the ring volume kept in the preferences, measured against STREAM_RING's maximum.
 */
public class StreamData7 implements StreamData {
	protected Context context;
	protected AudioManager manager;
	protected int type;
	/**
	 * Affects only the STREAM_RING label, which names the stream as ring and notification when
	 * set.
	 */
	protected boolean notificationUseRingVolume;

	public StreamData7(Context context, AudioManager manager, int type, boolean notificationUseRingVolume) {
		super();
		this.context = context;
		this.manager = manager;
		this.type = type;
		this.notificationUseRingVolume = notificationUseRingVolume;
	}

	public int getType() {
		return this.type;
	}

	public String getName() {
		switch (this.type) {
			case AudioManager.STREAM_VOICE_CALL:
				return this.context.getString(R.string.audio_stream_name_voice_call);
			case AudioManager.STREAM_SYSTEM:
				return this.context.getString(R.string.audio_stream_name_system);
			case AudioManager.STREAM_RING:
				return this.context.getString(this.notificationUseRingVolume ? R.string.audio_stream_name_notification_ring
						: R.string.audio_stream_name_ring);
			case AudioManager.STREAM_MUSIC:
				return this.context.getString(R.string.audio_stream_name_music);
			case AudioManager.STREAM_ALARM:
				return this.context.getString(R.string.audio_stream_name_alarm);
			case AudioManager.STREAM_NOTIFICATION:
				return this.context.getString(R.string.audio_stream_name_notification);
			case AudioManager.STREAM_DTMF:
				return this.context.getString(R.string.audio_stream_name_dtmf);
			case AudioApi14.STREAM_OWN_RING:
				return this.context.getString(R.string.audio_stream_name_ring);
			default:
				return Integer.toString(this.type);
		}
	}

	public int getMaxVolume() {
		// The preference-held ring volume is measured against the real ring stream's maximum.
		return this.type == AudioApi14.STREAM_OWN_RING ? this.manager.getStreamMaxVolume(AudioManager.STREAM_RING) : this.manager
				.getStreamMaxVolume(this.type);
	}

	public int getVolume() {
		// If the preference was never saved, the default is the ring maximum, so the volume reads
		// as 100 percent.
		return this.type == AudioApi14.STREAM_OWN_RING ? PreferencesUtil.getInt(context, AudioApi14.PREF_STREAM_RING_VOLUME,
				this.manager.getStreamMaxVolume(AudioManager.STREAM_RING)) : this.manager.getStreamVolume(this.type);
	}

	public int getVolumePercent() {
		return getVolumePercent(this.getVolume(), this.getMaxVolume());
	}

	public static int getVolumePercent(int volume, int maxVolume) {
		// The math is done in float before rounding, e.g. 5 of 7 gives 71.43, then 71; with a zero
		// maximum a zero volume yields NaN, which rounds to 0.
		return Math.round((float) 100 * volume / maxVolume);
	}

}
