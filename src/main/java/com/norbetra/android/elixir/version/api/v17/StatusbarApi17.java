/*
 * Looks up the statusbar system service and, by reflection, its collapsePanels method, storing
 * both in inherited fields for the parent class to use later.
 */
package com.norbetra.android.elixir.version.api.v17;

import android.content.Context;

import com.norbetra.android.elixir.version.api.v14.StatusbarApi14;
import com.norbetra.android.util.Utils;

public class StatusbarApi17 extends StatusbarApi14 {

    public StatusbarApi17(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        statusbar = context.getSystemService("statusbar");
        // Neither lookup throws out of init: a missing service or method only logs a warning and
        // leaves collapseMethod unassigned.
        if (statusbar != null) {
            try {
                collapseMethod = statusbar.getClass().getMethod("collapsePanels");
            } catch (NoSuchMethodException e) {
                Utils.logW("No collapsePanels method");
            } catch (Exception e) {
                Utils.log(e);
            }
        } else
            Utils.logW("No statusbar service");
    }

}
