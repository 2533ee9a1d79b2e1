/*
 * Supplies the dp-based width limits from ApplicationInfo to the application property display of
 * the API 12 wrapper. All three getters share one rule: a stored 0 becomes null, any other value
 * becomes text with a "dp" unit.
 */
package com.norbetra.android.elixir.version.data.v13;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.norbetra.android.elixir.version.data.v12.ApplicationData12;

public class ApplicationData13 extends ApplicationData12 {

    public ApplicationData13(Context context, ApplicationInfo info) {
        super(context, info);
    }

    @Override
    protected CharSequence getCompatibleWidthLimit() {
        int dp = info.compatibleWidthLimitDp;
        // A width of 0 is returned as null rather than "0 dp"; a value of 600 gives "600 dp".
        return (dp == 0) ? null : dp + " dp";
    }

    @Override
    protected CharSequence getLargestWidthLimit() {
        int dp = info.largestWidthLimitDp;
        return (dp == 0) ? null : dp + " dp";
    }

    @Override
    protected CharSequence getRequiresSmallestWidth() {
        int dp = info.requiresSmallestWidthDp;
        return (dp == 0) ? null : dp + " dp";
    }
}
