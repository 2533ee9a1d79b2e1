/*
 * Makes the hosting activity finish when the user touches outside its window.
 */
package com.norbetra.android.elixir.version.api.v11;

import android.app.Activity;
import android.content.Context;

import com.norbetra.android.elixir.version.api.v7.UIApi7;

public class UIApi11 extends UIApi7 {
    
    public UIApi11(Context context) {
        super(context);
    }
    
    @Override
    public void setFinishOnTouchOutside() {
        // The context may not be an Activity, for example an application context; in that case the
        // call does nothing.
        if (context instanceof Activity)
            ((Activity) context).setFinishOnTouchOutside(true);        
    }

}
