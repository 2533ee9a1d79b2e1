/*
 * Cycles screen brightness through a user-supplied list of levels, where each token is a percent
 * from 0 to 100 or "auto" for automatic brightness. The state is -1 while the auto-brightness
 * toggle is on; otherwise it is the display API's current percent. getNextState finds that value
 * in the list and returns the next valid level, wrapping to the first. setState turns auto
 * brightness on for -1, or turns it off before writing a clamped percent. init must run first,
 * because it sets api and autoBrightnessToggle.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.DisplayApi;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widgets.params.NumberParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;

import java.util.StringTokenizer;

public class BrightnessToggle7 extends Toggle {

    public static String ID = "BRIGHTNESS";

    protected DisplayApi api;

    protected OnOffToggle autoBrightnessToggle;

    /**
     * Parsed again by a StringTokenizer on each call, so invalid tokens stay in the string and are
     * only skipped when read.
     */
    protected String levels; // levels separated by space, comma, semicolon or tab

    public BrightnessToggle7(String levels) {
        super(ID, R.drawable.brightness, R.string.toggle_brightness);
        this.levels = levels;
    }

    @Override
    public BrightnessToggle7 init(Context context) {
        super.init(context);
        this.api = ApiHandler.getDisplay(context);
        this.autoBrightnessToggle = Toggles.getAutoBrightnessToggle(context);
        return this;
    }

    @Override
    public int getState() {
        boolean isAutoBrightness = autoBrightnessToggle.isOn();
        if (isAutoBrightness)
            return -1;
        else
            return api.getBrightnessPercent();
    }

    @Override
    public int getNextState() {
        int state = getState();
        Integer next = null;

        // Returned when no token yields a valid level, for example when levels is empty or holds
        // only invalid tokens.
        int defaultState = 100;

        StringTokenizer st = new StringTokenizer(levels, " ,;\t");

        Integer first = null;
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            Integer levelState = getStateForToken(context, token);
            // Because levelState can be null, first ends up as the first valid level, not the
            // first token.
            if (first == null)
                first = levelState;
            // Worked example: with levels "30 auto 100" and a state of 30, the inner loop skips to
            // the next valid token, giving -1 if auto can be changed and 100 otherwise. With a
            // state of 100 nothing follows, so next keeps the value of first, 30.
            if ((levelState != null) && (levelState == state)) {
                next = first;
                while (st.hasMoreTokens()) {
                    token = st.nextToken();
                    levelState = getStateForToken(context, token);
                    if (levelState != null) {
                        next = levelState;
                        break;
                    }
                }
                break;
            }
        }
        // Covers a current state that is not in the list, such as a brightness set elsewhere; the
        // cycle then restarts at the first valid level.
        if (next == null)
            next = first;

        // Parsed levels are already -1 or 0..100, so the clamp only bounds the result; null means
        // no valid level was found.
        return (next != null) ? Math.max(-1, Math.min(next, 100)) : defaultState;
    }

    @Override
    public int getStateCounts() {
        // Counts raw tokens, including any that getStateForToken would reject.
        StringTokenizer st = new StringTokenizer(levels, " ,;\t");
        return st.countTokens();
    }

    protected Integer getStateForToken(Context context, String token) {
        Integer level;
        if (token.equals("auto")) {
            // "auto" counts as a level only when the auto-brightness toggle can be changed;
            // otherwise it is skipped like an invalid token.
            if (autoBrightnessToggle.canChangeState())
                level = -1;
            else
                level = null;
        }
        else {
            // Any number outside 0..100, or text that is not an integer, yields null, and
            // getNextState skips it.
            try {
                int iLevel = Integer.parseInt(token);
                if ((iLevel >= 0) && (iLevel <= 100))
                    level = iLevel;
                else
                    level = null;
            }
            catch (NumberFormatException e) {
                level = null;
            }
        }
        return level;
    }

    @Override
    public StateData getStateData(int state) {
        StringTokenizer st = new StringTokenizer(levels, " ,;\t");
        // With a single level, every press applies that one level, so the label shows the level a
        // press would set rather than the current one.
        int currentStateLabel = (st.countTokens() == 1) ? getNextState() : state;

        return new StateData(state, new IconData("brightness", R.drawable.brightness), (currentStateLabel == -1) ? StringUtil
                .getText(context, R.string.auto, "auto") : currentStateLabel + "%");
    }

    @Override
    public boolean canChangeState() {
        return true;
    }

    @Override
    public String setState(Integer inState, ParameterValues stateParams) throws Exception {
        // Resolves the requested level from the state or the action parameters; null means there
        // is nothing to change.
        Integer newState = this.getStateValue(inState, stateParams, null);
        if (newState != null) {
            // Falls back to full brightness when auto brightness cannot be switched on.
            if (newState == -1 && !autoBrightnessToggle.canChangeState())
                newState = 100;

            if (newState == -1)
                autoBrightnessToggle.setState(true);
            else {
                boolean isAuto = autoBrightnessToggle.isOn();
                // Auto brightness is switched off first, so the manual percent written next is the
                // one the display uses.
                if (isAuto)
                    autoBrightnessToggle.setState(false);
                int percent = Math.min(100, Math.max(0, newState));
                api.setBrightnessPercent(percent);
            }
        }
        return null;
    }

    @Override
    public CharSequence getStateChangeMessage(int inState) {
        CharSequence state = (inState == -1) ? context.getText(R.string.auto) : inState + "%";
        return context.getString(R.string.toggle_brightness_turn, state);
    }

    @Override
    public Parameters getActionParameters(ParameterValues stateParams) {
        // The action parameter is limited to 1..100 with a default of 100, so actions cannot ask
        // for 0 or auto even though setState accepts both.
        return new Parameters(new NumberParameter("state", R.string.param_percent, Parameter.TYPE_MANDATORY, stateParams, 100).setMin(1)
                .setMax(100));
    }

}
