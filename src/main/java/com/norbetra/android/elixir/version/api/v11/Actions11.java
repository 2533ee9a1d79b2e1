/*
 * Adjusts the settings shortcuts. Battery history is withdrawn by returning null, and an input
 * method subtype settings shortcut is added.
 */
package com.norbetra.android.elixir.version.api.v11;

import android.content.Context;
import android.provider.Settings;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.version.api.v9.Actions9;

public class Actions11 extends Actions9 {

    public Actions11(Context context) {
        super(context);
    }
    
    @Override
    public StartActivityAction getBatteryHistory() {
        // Null means no action is offered, so callers must skip this entry rather than start it.
        return null;
    }
    
    @Override
    public StartActivityAction getInputMethodSubtypesSettings() {
        // Pairs a label resource with the Settings action string through the inherited factory.
        return createStartActivityAction(R.string.action_action_input_method_subtype_settings,
                Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS);
    }

}
