package com.norbetra.android.elixir.version.toggle.v17;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.apn.ApnData;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.v7.ApnSelectorToggle7;

/**
 * Implements APN selector toggle that can't set the state itself, it opens the APN settings.
 */
public class ApnSelectorToggle17 extends ApnSelectorToggle7 {

    /**
     * Create APN selector toggle.
     *
     * @param preferedApns Preferred APNs
     */
    public ApnSelectorToggle17(String preferedApns) {
        super(preferedApns);
    }

    @Override
    public Integer getImportantMessage() {
        // This toggle always shows the settings warning, because the state can only be changed
        // from the APN settings.
        return R.string.toggle_settings_important;
    }

    @Override
    public StateData getStateData(int state) {
        // The icon and text are the same for every state.
        IconData iconData = new IconData("apn_selector", R.drawable.apn_selector);
        CharSequence state_text = "apn";
        return new StateData(state, iconData, state_text);
    }

    @Override
    public void openSettings() {
        // Opening settings is the only way this toggle changes the APN.
        ApiHandler.getActions(context).getApnSettings().execute(context);
    }

    @Override
    public boolean canChangeState() {
        // The state can't be changed directly
        return false;
    }

    @Override
    protected ApnData getPreferredApn() {
        // No preferred APN is reported
        return null;
    }

}
