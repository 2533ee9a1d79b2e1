/*
 * Builds an android.resource URI for an activity's icon, and returns null when there is no icon or
 * the lookup throws.
 */
package com.norbetra.android.elixir.version.data.v8;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.norbetra.android.elixir.version.data.v7.ActivityData7;

public class ActivityData8 extends ActivityData7 {

    public ActivityData8(Context context, ActivityInfo info) {
        super(context, info);
    }

    @Override
    public Uri getIconUri() {
        try {
            // getIconResource falls back to the application icon when the activity sets none. A
            // result of 0 means there is no icon at all, and the method then returns null.
            int iconId = info.getIconResource();
            if (iconId != 0)
                return Uri.parse("android.resource://" + info.packageName + "/" + iconId);
        } catch (Exception e) {
            // no action
        }
        return null;
    }

}
