/*
 * Adds a ring volume stream kept by the app itself when notifications are set to use the ring
 * volume. In that case getStreamData builds its own list of six streams that includes the pseudo
 * stream STREAM_OWN_RING; otherwise the parent's list is used. Setting that pseudo stream only
 * writes preferences and may broadcast; every other stream goes to the parent.
 */
package com.norbetra.android.elixir.version.api.v14;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.norbetra.android.elixir.GlobalBroadcastReceiver;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.version.api.v11.AudioApi11;
import com.norbetra.android.elixir.version.data.StreamData;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class AudioApi14 extends AudioApi11 {
	
	/**
	 * A stream id handled by this class; setStreamVolume intercepts it before the parent sees it.
	 */
	public static final int STREAM_OWN_RING = 101;
	
	/**
	 * Change type passed to GlobalBroadcastReceiver.createChangedBroadcast when the own ring
	 * volume changes.
	 */
	public static String TYPE_RING_VOLUME_CHANGED = "RING_VOLUME_CHANGED";
	
	public static String EXTRA_VOLUME = "VOLUME";
	
	/**
	 * Preference key holding the own ring volume, read with -1 as the default.
	 */
	public static String PREF_STREAM_RING_VOLUME = "_streamRingVolume";
	
	public AudioApi14(Context context) {
		super(context);
	}
	
	@Override
	public List<StreamData> getStreamData() {
		// When the inherited getNotificationUseRingVolume is false, the parent's list is returned
		// unchanged.
		if (getNotificationUseRingVolume()) {
			List<StreamData> result = new LinkedList<StreamData>();
			result.add(getStreamData(AudioManager.STREAM_ALARM));
			result.add(getStreamData(AudioManager.STREAM_MUSIC));
			result.add(getStreamData(AudioManager.STREAM_NOTIFICATION));

			// Goes through the same getStreamData(int) as the real streams, with the pseudo id.
			result.add(getStreamData(STREAM_OWN_RING));
			
			result.add(getStreamData(AudioManager.STREAM_SYSTEM));
			result.add(getStreamData(AudioManager.STREAM_VOICE_CALL));
			return result;
		} else
			return super.getStreamData();
	}
	
	@Override
	public void setStreamVolume(int streamType, int value, boolean showUi, boolean validate) {
		switch (streamType) {
		case STREAM_OWN_RING:
			// The own ring stream is stored in the preferences and announced by broadcast
			int previousVolume = PreferencesUtil.getInt(context, PREF_STREAM_RING_VOLUME, -1);
			// Example: stored 5 and value 5 does nothing at all, with no log, no write and no
			// broadcast.
			if (previousVolume != value) {
				Utils.logI("Set ring volume to: " + value);
				PreferencesUtil.putInt(context, PREF_STREAM_RING_VOLUME, value);
				// Without validate the new value is stored quietly and no broadcast is sent.
				if (validate) {
					Intent intent = GlobalBroadcastReceiver.createChangedBroadcast(context, TYPE_RING_VOLUME_CHANGED);
					intent.putExtra(EXTRA_VOLUME, value);
					context.sendBroadcast(intent);
				}
			}
			break;
		default:
			super.setStreamVolume(streamType, value, showUi, validate);
		}
	}
	
}
