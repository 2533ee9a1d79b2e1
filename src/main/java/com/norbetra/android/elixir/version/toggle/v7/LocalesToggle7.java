/*
 * Shows the current locale as the widget label and opens the locale settings through getSettings;
 * it never changes any state. The state is always STATE_UNKNOWN and there is a single state.
 * canChangeState is false, setState and getStateChangeMessage return null, and hideFromActions
 * keeps the toggle out of action lists.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;

public class LocalesToggle7 extends Toggle {

    public static String ID = "LOCALES";

    public LocalesToggle7() {
        super(ID, R.drawable.locales, R.string.toggle_locales);
    }

    @Override
    public boolean hideFromActions() {
        return true;
    }

    @Override
    public int getState() {
        return STATE_UNKNOWN;
    }

    @Override
    public int getNextState() {
        // A fixed value, because with one state there is nothing to cycle to.
        return -1;
    }

    @Override
    public int getStateCounts() {
        return 1;
    }

    @Override
    public StateData getStateData(int state) {
        // The label is read from the current configuration on each call, so it follows locale
        // changes made in the system settings.
        return new StateData(state, new IconData("locales", R.drawable.locales), ApiHandler.getConfiguration(context).getConfiguration().getLocale());
    }

    @Override
    public boolean canChangeState() {
        return false;
    }

    @Override
    public String setState(Integer inState, ParameterValues stateParams) throws Exception {
        return null;
    }

    @Override
    public CharSequence getStateChangeMessage(int inState) {
        return null;
    }

    @Override
    public StartActivityWidgetAction getSettings() {
        return StartActivityWidgetAction.createFrom(MyActions.getLocales(context));
    }

}
