/*
 * Reads and writes the clipboard through ClipboardManager's primary clip API. Reading wraps the
 * primary clip in ClipData11, or returns null when there is none. Writing replaces the clip with a
 * plain-text one.
 */
package com.norbetra.android.elixir.version.api.v11;

import android.content.ClipboardManager;
import android.content.Context;

import com.norbetra.android.elixir.version.api.v7.ClipboardApi7;
import com.norbetra.android.elixir.version.data.ClipData;
import com.norbetra.android.elixir.version.data.v11.ClipData11;

public class ClipboardApi11 extends ClipboardApi7 {

    public ClipboardApi11(Context context) {
        super(context);
    }
    
    /**
     * Casts the inherited manager field. It must hold a ClipboardManager, or this throws
     * ClassCastException.
     */
    protected ClipboardManager getManager() {
        return (ClipboardManager) manager;
    }

    @Override
    public ClipData getClipboardContent() {
        ClipData res = null;
        ClipboardManager clipboardManager = getManager();
        // Without a primary clip the result stays null, so callers of getClipboardContent must
        // handle null.
        if (clipboardManager.hasPrimaryClip())
            res = new ClipData11(context, clipboardManager.getPrimaryClip());
        return res;
    }

    @Override
    public void setClipboardContent(CharSequence text) {
        ClipboardManager clipboardManager = getManager();
        // Replaces whatever clip is present. The first argument is the clip's label, not part of
        // the copied content.
        clipboardManager.setPrimaryClip(android.content.ClipData.newPlainText("Elixir 2", text));
    }

}
