/*
 * Base for one-shot toggles that perform an action on each press instead of holding a state. Every
 * state query reports STATE_UNKNOWN with a single state count. Any setState request ignores its
 * value and parameters and simply calls press.
 */
package com.norbetra.android.elixir.version.toggle;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.widgets.params.ParameterValues;

public abstract class PressToggle extends Toggle {

    protected PressToggle(String id, int imageRes, int nameRes) {
        super(id, imageRes, nameRes);
    }

    public abstract String press() throws Exception;

    @Override
    public int getState() {
        return STATE_UNKNOWN;
    }

    @Override
    public int getNextState() {
        return STATE_UNKNOWN;
    }

    @Override
    public int getStateCounts() {
        return 1;
    }

    @Override
    public String setState(Integer stateValue, ParameterValues parameters) throws Exception {
        return press();
    }

    /**
     * Wraps the given code, image and label unchanged, so subclasses choose all three.
     */
    protected StateData generateStateData(int index, IconData image, CharSequence label) {
        return new StateData(index, image, label);
    }

    @Override
    public CharSequence getStateChangeMessage(int nextState) {
        return context.getText(R.string.toggle_turning_off);
    }

}
