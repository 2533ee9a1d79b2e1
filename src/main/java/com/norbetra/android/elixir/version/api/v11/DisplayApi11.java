/*
 * Builds data for the default display with DisplayData11, using the manager field held by the
 * parent.
 */
package com.norbetra.android.elixir.version.api.v11;

import android.content.Context;

import com.norbetra.android.elixir.version.api.v9.DisplayApi9;
import com.norbetra.android.elixir.version.data.DisplayData;
import com.norbetra.android.elixir.version.data.v11.DisplayData11;

public class DisplayApi11 extends DisplayApi9 {

    public DisplayApi11(Context context) {
        super(context);
    }

    @Override
    public DisplayData getDisplayData() {
        // A new data object is made on each call; nothing is cached here.
        return new DisplayData11(context, manager.getDefaultDisplay());
    }

}
