/*
 * Adds the TV density bucket to the density names that the API 11 display wrapper provides.
 */
package com.norbetra.android.elixir.version.data.v13;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.data.v11.DisplayData11;

public class DisplayData13 extends DisplayData11 {

    public DisplayData13(Context context, Display display) {
        super(context, display);
    }

    @Override
    protected String getDensityText(int density) {
        String str;
        // Only DENSITY_TV is named here; every other density value is passed up to the parent, so
        // its names and fallback stay unchanged.
        switch (density) {
            case DisplayMetrics.DENSITY_TV:
                str = context.getString(R.string.display_density_tv);
                break;
            default:
                str = super.getDensityText(density);
        }
        return str;
    }

}
