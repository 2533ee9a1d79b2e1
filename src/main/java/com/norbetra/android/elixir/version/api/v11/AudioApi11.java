/*
 * Adds text for MODE_IN_COMMUNICATION to the audio mode, and hands every other mode to the
 * inherited mapping.
 */
package com.norbetra.android.elixir.version.api.v11;

import android.content.Context;
import android.media.AudioManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.api.v8.AudioApi8;

public class AudioApi11 extends AudioApi8 {

    public AudioApi11(Context context) {
        super(context);
    }

    @Override
    public CharSequence getMode() {
        CharSequence res = null;
        // The mode is read once here. For example, MODE_IN_COMMUNICATION yields the
        // in-communication string, while any other value, such as MODE_NORMAL, goes to
        // super.getMode().
        int mode = manager.getMode();
        switch (mode) {
        case AudioManager.MODE_IN_COMMUNICATION:
            res = context.getText(R.string.audio_mode_in_communication);
            break;
        default:
            res = super.getMode();
        }
        return res;
    }

}
