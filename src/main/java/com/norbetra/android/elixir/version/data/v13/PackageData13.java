/*
 * Makes the API 9 package wrapper create activity entries as ActivityData13, so activity details
 * include the screen-size config changes.
 */
package com.norbetra.android.elixir.version.data.v13;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;

import com.norbetra.android.elixir.version.data.ActivityData;
import com.norbetra.android.elixir.version.data.v9.PackageData9;

public class PackageData13 extends PackageData9 {

    public PackageData13(Context context, PackageInfo info) {
        super(context, info);
    }

    @Override
    protected ActivityData createActivityData(ActivityInfo info) {
        // Returns the API 13 activity wrapper in place of the parent's.
        return new ActivityData13(context, info);
    }
}
