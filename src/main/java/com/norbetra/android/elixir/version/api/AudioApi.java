/*
 * Reads stream volumes, audio routing and ringer settings, and sets a stream's volume.
 * ApiHandler.getAudio resolves it to AudioApi<level>.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.data.StreamData;

import java.util.List;

public interface AudioApi {

	public boolean getNotificationUseRingVolume();

	public CharSequence getNotificationVibrateSetting();

	public CharSequence getRingerVibrateSetting();

	public List<StreamData> getStreamData();

	public CharSequence getMode();

	public CharSequence isMusicActive();

	public CharSequence isBluetoothScoOn();

	/**
	 * Overload of the list form above, returning the data for one streamType.
	 */
	public StreamData getStreamData(int streamType);

	public CharSequence isBluetoothScoAvailableOffCall();

	public CharSequence getSpeakerphoneOn();

	public CharSequence getBluetoothA2dpOn();

	/**
	 * Returns a boxed Boolean, unlike the CharSequence text most getters here return, so the value
	 * can be null.
	 */
	public Boolean getWiredHeadsetOn();

	public CharSequence getMicrophoneMute();

	public CharSequence getSoundEffectsEnabled();

	public CharSequence getDtmfToneWhenDialing();

	public void setStreamVolume(int streamType, int level, boolean allowUi, boolean playSound);

	public void turnSpeakerphoneOnIfNeeded();

	/**
	 * Numeric form of the setting that getRingerVibrateSetting returns as text.
	 */
	public int getRingerVibrateSettingValue();

}
