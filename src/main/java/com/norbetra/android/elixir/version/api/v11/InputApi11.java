/*
 * Reads the input method selector visibility from the secure settings table as raw text.
 */
package com.norbetra.android.elixir.version.api.v11;

import android.content.Context;
import android.provider.Settings;

import com.norbetra.android.elixir.version.api.v9.InputApi9;

public class InputApi11 extends InputApi9 {

    public InputApi11(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getInputMethodSelectorVisibility() {
        // Settings.Secure.getString returns the stored value without mapping it, or null when the
        // setting is absent.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.INPUT_METHOD_SELECTOR_VISIBILITY);
    }

}
