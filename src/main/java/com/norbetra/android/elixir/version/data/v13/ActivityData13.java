/*
 * Extends the API 9 activity wrapper so the config-changes text also names the two screen-size
 * flags. It builds on the superclass list rather than starting a new one.
 */
package com.norbetra.android.elixir.version.data.v13;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.v9.ActivityData9;
import com.norbetra.android.util.Utils;

public class ActivityData13 extends ActivityData9 {

    public ActivityData13(Context context, ActivityInfo info) {
        super(context, info);
    }

    protected StringBuilder getConfigChanges() {
        // The parent's builder already holds the older flag names, so the two newer names are
        // appended after them and always appear last in the text.
        StringBuilder sb = super.getConfigChanges();

        if (Utils.hasFlag(info.configChanges, ActivityInfo.CONFIG_SCREEN_SIZE))
            StringUtil.append(sb, "SCREEN_SIZE");
        if (Utils.hasFlag(info.configChanges, ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE))
            StringUtil.append(sb, "SMALLEST_SCREEN_SIZE");

        return sb;
    }
}
