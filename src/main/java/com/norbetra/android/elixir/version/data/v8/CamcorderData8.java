/*
 * Formats the fields of one CamcorderProfile as readable strings and collects them, in a fixed
 * order, into labelled property rows for display. Codec and file‑format codes that have a known
 * name are shown by that name. Any other code is printed as its plain number, so a new or
 * vendor‑specific value still shows up. The stored Context is needed only to build the localised
 * labels and help texts for the rows.
 */
package com.norbetra.android.elixir.version.data.v8;

import android.content.Context;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.version.data.CamcorderData;

import java.util.LinkedList;
import java.util.List;

public class CamcorderData8 implements CamcorderData {

    /**
     * Used only to create the PropertyItem labels and help texts.
     */
    protected Context context;

    /**
     * Source of every value; each getter reads it directly, with no caching.
     */
    protected CamcorderProfile profile;

    public CamcorderData8(Context context, CamcorderProfile profile) {
        this.context = context;
        this.profile = profile;
    }

    public String getAudioBitRate() {
        // The profile gives the bit rate in bits per second, e.g. 128000 becomes "128000
        // bits/sec".
        return profile.audioBitRate + " bits/sec";
    }

    public String getAudioChannels() {
        return Integer.toString(profile.audioChannels);
    }

    public String getAudioCodec() {
        // Only AMR narrowband has a readable name here; AAC or any other audio encoder code falls
        // through and is shown as its number.
        int value = profile.audioCodec;
        switch (value) {
            case MediaRecorder.AudioEncoder.AMR_NB:
                return "AMR (Narrowband)";
        }
        return Integer.toString(value);
    }

    public String getAudioSampleRate() {
        return Integer.toString(profile.audioSampleRate);
    }

    @Override
    public String getDuration() {
        // The profile duration is in seconds and is shown with a "sec" suffix.
        return profile.duration + " sec";
    }

    @Override
    public String getFileFormat() {
        // OutputFormat.AMR_NB shares its value with RAW_AMR, so that case is labelled "RAW AMR".
        // Formats with no case are shown as a number.
        int value = profile.fileFormat;
        switch (value) {
            case MediaRecorder.OutputFormat.AMR_NB:
                return "RAW AMR";
            case MediaRecorder.OutputFormat.MPEG_4:
                return "MPEG4";
            case MediaRecorder.OutputFormat.THREE_GPP:
                return "3GPP";
        }
        return Integer.toString(value);
    }

    public String getVideoBitRate() {
        return profile.videoBitRate + " bits/sec";
    }

    public String getVideoCodec() {
        // H263, H264 and MPEG‑4 SP get names; any other encoder code is shown as its integer.
        int value = profile.videoCodec;
        switch (value) {
            case MediaRecorder.VideoEncoder.H263:
                return "H263";
            case MediaRecorder.VideoEncoder.H264:
                return "H264";
            case MediaRecorder.VideoEncoder.MPEG_4_SP:
                return "MPEG4 SP";
        }
        return Integer.toString(value);
    }

    @Override
    public String getVideoFrameHeight() {
        return Integer.toString(profile.videoFrameHeight);
    }

    @Override
    public String getVideoFrameWidth() {
        return Integer.toString(profile.videoFrameWidth);
    }

    @Override
    public String getVideoFrameRate() {
        // The frame rate is appended as a plain integer count per second, e.g. 30 becomes "30
        // frame/sec".
        return profile.videoFrameRate + " frame/sec";
    }

    @Override
    public List<PropertyItem> getPropertyItems() {
        // Rows appear in this order: file format and duration first, then the four audio fields,
        // then the five video fields. Reordering these calls changes the display order.
        List<PropertyItem> items = new LinkedList<PropertyItem>();

        new PropertyItem(context, R.string.camcorder_fileformat) //
                .value(getFileFormat()) //
                .help(R.string.camcorder_fileformat_help) //
                .add(items);

        new PropertyItem(context, R.string.camcorder_duration) //
                .value(getDuration()) //
                .help(R.string.camcorder_duration_help) //
                .add(items);

        new PropertyItem(context, R.string.camcorder_audio_bitrate) //
                .value(getAudioBitRate()) //
                .help(R.string.camcorder_audio_bitrate_help) //
                .add(items);

        new PropertyItem(context, R.string.camcorder_audio_channels) //
                .value(getAudioChannels()) //
                .help(R.string.camcorder_audio_channels_help) //
                .add(items);

        new PropertyItem(context, R.string.camcorder_audio_codec) //
                .value(getAudioCodec()) //
                .help(R.string.camcorder_audio_codec_help) //
                .add(items);

        new PropertyItem(context, R.string.camcorder_audio_samplerate) //
                .value(getAudioSampleRate()) //
                .help(R.string.camcorder_audio_samplerate_help) //
                .add(items);

        new PropertyItem(context, R.string.camcorder_video_bitrate) //
                .value(getVideoBitRate()) //
                .help(R.string.camcorder_video_bitrate_help) //
                .add(items);

        new PropertyItem(context, R.string.camcorder_video_codec) //
                .value(getVideoCodec()) //
                .help(R.string.camcorder_video_codec_help) //
                .add(items);

        new PropertyItem(context, R.string.camcorder_video_frame_height) //
                .value(getVideoFrameHeight()) //
                .help(R.string.camcorder_video_frame_height_help) //
                .add(items);

        new PropertyItem(context, R.string.camcorder_video_frame_width) //
                .value(getVideoFrameWidth()) //
                .help(R.string.camcorder_video_frame_width_help) //
                .add(items);

        new PropertyItem(context, R.string.camcorder_video_frame_rate) //
                .value(getVideoFrameRate()) //
                .help(R.string.camcorder_video_frame_rate_help) //
                .add(items);

        return items;
    }

}
