/*
 * Overrides the camcorder data factory so that each CamcorderProfile is wrapped in
 * CamcorderData10. The rest of the behaviour is inherited.
 */
package com.norbetra.android.elixir.version.api.v10;

import android.content.Context;
import android.media.CamcorderProfile;

import com.norbetra.android.elixir.version.api.v8.CamcorderApi8;
import com.norbetra.android.elixir.version.data.CamcorderData;
import com.norbetra.android.elixir.version.data.v10.CamcorderData10;

public class CamcorderApi10 extends CamcorderApi8 {

    public CamcorderApi10(Context context) {
        super(context);
    }

    @Override
    protected CamcorderData createData(CamcorderProfile profile) {
        return new CamcorderData10(context, profile);
    }

}
