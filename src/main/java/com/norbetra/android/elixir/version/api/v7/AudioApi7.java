/*
 * Reports audio state from AudioManager and system settings as display text. Mode and vibrate
 * codes become string resources, and booleans become on/off or yes/no labels through StringUtil.
 * The stream list depends on the notifications_use_ring_volume setting read by
 * getNotificationUseRingVolume. That flag is also passed to every StreamData7, so each stream
 * knows whether notification volume follows the ringer. The methods that change state are
 * setStreamVolume and turnSpeakerphoneOnIfNeeded, and the latter is driven by a stored preference.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.AudioApi;
import com.norbetra.android.elixir.version.data.StreamData;
import com.norbetra.android.elixir.version.data.v7.StreamData7;
import com.norbetra.android.ui.UIUtils;

import java.util.LinkedList;
import java.util.List;

public class AudioApi7 implements AudioApi {

    protected Context context;

    protected AudioManager manager;

    public AudioApi7(Context context) {
        this.context = context;
        this.manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public boolean getNotificationUseRingVolume() {
        // Reads the setting as an int with default 1, so a device that never stored it is treated
        // as linking notification volume to the ring volume.
        return Settings.System.getInt(context.getContentResolver(), "notifications_use_ring_volume", 1) == 1;
    }

    @Override
    public CharSequence getMode() {
        // Known modes map to string resources; any other code is shown as its raw number.
        int mode = manager.getMode();
        switch (mode) {
        case AudioManager.MODE_INVALID:
            return context.getText(R.string.invalid);
        case AudioManager.MODE_NORMAL:
            return context.getText(R.string.audio_mode_normal);
        case AudioManager.MODE_RINGTONE:
            return context.getText(R.string.audio_mode_ringtone);
        case AudioManager.MODE_IN_CALL:
            return context.getText(R.string.audio_mode_in_call);
        default:
            return Integer.toString(mode);
        }
    }

    @Override
    public CharSequence getNotificationVibrateSetting() {
        // Off, on and only-silent get labels; any other value is shown as its number.
        int vibrateSetting = manager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION);
        switch (vibrateSetting) {
        case AudioManager.VIBRATE_SETTING_OFF:
            return context.getText(R.string.audio_vibratesetting_off);
        case AudioManager.VIBRATE_SETTING_ON:
            return context.getText(R.string.audio_vibratesetting_on);
        case AudioManager.VIBRATE_SETTING_ONLY_SILENT:
            return context.getText(R.string.audio_vibratesetting_only_silent);
        default:
            return Integer.toString(vibrateSetting);
        }
    }

    @Override
    public int getRingerVibrateSettingValue() {
        return manager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
    }

    @Override
    public CharSequence getRingerVibrateSetting() {
        int vibrateSetting = manager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
        switch (vibrateSetting) {
        case AudioManager.VIBRATE_SETTING_OFF:
            return context.getText(R.string.audio_vibratesetting_off);
        case AudioManager.VIBRATE_SETTING_ON:
            return context.getText(R.string.audio_vibratesetting_on);
        case AudioManager.VIBRATE_SETTING_ONLY_SILENT:
            return context.getText(R.string.audio_vibratesetting_only_silent);
        default:
            return Integer.toString(vibrateSetting);
        }
    }

    @Override
    public CharSequence getBluetoothA2dpOn() {
        return StringUtil.getOnOffText(context, manager.isBluetoothA2dpOn());
    }

    @Override
    public CharSequence isBluetoothScoAvailableOffCall() {
        // Null means the value is not available at this level.
        return null;
    }

    @Override
    public CharSequence isBluetoothScoOn() {
        return StringUtil.getOnOffText(context, manager.isBluetoothScoOn());
    }

    @Override
    public CharSequence getMicrophoneMute() {
        return StringUtil.getOnOffText(context, manager.isMicrophoneMute());
    }

    @Override
    public CharSequence isMusicActive() {
        return StringUtil.getYesNoText(context, manager.isMusicActive());
    }

    @Override
    public CharSequence getSpeakerphoneOn() {
        return StringUtil.getOnOffText(context, manager.isSpeakerphoneOn());
    }

    @Override
    public Boolean getWiredHeadsetOn() {
        return manager.isWiredHeadsetOn();
    }

    @Override
    public CharSequence getDtmfToneWhenDialing() {
        // A missing setting yields null instead of a label. Only the exact string 1 counts as yes,
        // so 0 or any other text reads as no.
        String value = Settings.System.getString(context.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING);
        return value == null ? null : StringUtil.getYesNoText(context, value.equals("1"));
    }

    @Override
    public CharSequence getSoundEffectsEnabled() {
        String value = Settings.System.getString(context.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED);
        return value == null ? null : StringUtil.getYesNoText(context, value.equals("1"));
    }

    @Override
    public StreamData getStreamData(int stream) {
        return new StreamData7(context, manager, stream, getNotificationUseRingVolume());
    }

    @Override
    public List<StreamData> getStreamData() {
        List<StreamData> list = new LinkedList<StreamData>();
        list.add(getStreamData(AudioManager.STREAM_ALARM));
        list.add(getStreamData(AudioManager.STREAM_MUSIC));
        // When notifications share the ring volume, only the ring stream is listed. Otherwise the
        // notification stream is listed just before ring.
        if (getNotificationUseRingVolume())
            list.add(getStreamData(AudioManager.STREAM_RING));
        else {
            list.add(getStreamData(AudioManager.STREAM_NOTIFICATION));
            list.add(getStreamData(AudioManager.STREAM_RING));
        }
        list.add(getStreamData(AudioManager.STREAM_SYSTEM));
        list.add(getStreamData(AudioManager.STREAM_VOICE_CALL));
        return list;
    }

    @Override
    public void setStreamVolume(int stream, int volume, boolean playSound, boolean sendBroadcast) {
        // Of the two options, only playSound reaches the platform, as FLAG_PLAY_SOUND or as no
        // flags.
        manager.setStreamVolume(stream, volume, playSound ? AudioManager.FLAG_PLAY_SOUND : 0);
    }

    @Override
    public void turnSpeakerphoneOnIfNeeded() {
        // Acts only when the stored preference is on (it defaults to off) and no wired headset is
        // plugged in. The toast is shown before the speakerphone is switched on.
        boolean speakerphoneOn = PreferencesUtil.getBoolean(context, "audioSpeakerphonePref", false);
        if (speakerphoneOn) {
            boolean wiredHeadsetOn = manager.isWiredHeadsetOn();
            if (!wiredHeadsetOn) {
                UIUtils.notifyToast(context, R.string.toggle_speakerphone_on, false);
                manager.setSpeakerphoneOn(true);
            }
        }
    }

}
