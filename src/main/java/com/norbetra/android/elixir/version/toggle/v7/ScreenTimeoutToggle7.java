/*
 * Cycles the screen-off timeout through a list of second values supplied as a string at
 * construction. The timeout is read and written through ApiHandler's display API. States are
 * seconds, with 0 meaning never; 0 maps to -1 milliseconds in the platform setting and back.
 * getNextState finds the current value in the list and moves to the next valid entry, wrapping to
 * the first. When the list holds a single entry, the label shows that target value instead of the
 * current one.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;

import java.util.StringTokenizer;

public class ScreenTimeoutToggle7 extends Toggle {

	public static String ID = "SCREEN_TIMEOUT";

	/**
	 * Tokens are separated by space, comma, semicolon or tab. Negative and non-numeric tokens are
	 * skipped when cycling but still counted by getStateCounts.
	 */
	protected String levels;

	public ScreenTimeoutToggle7(String levels) {
		super(ID, R.drawable.screentimeout, R.string.toggle_screen_timeout);
		this.levels = levels;
	}

	@Override
	public int getState() {
		Long l = ApiHandler.getDisplay(context).getScreenOffTimeoutMs();
		// For example, 30000 ms gives 30 and -1 gives 0 (never). A null reading gives
		// STATE_UNKNOWN.
		return l == null ? STATE_UNKNOWN : l == -1 ? 0 : (int) (l / 1000);
	}

	@Override
	public int getNextState() {
		int state = getState();
		Integer newState = null;
		StringTokenizer st = new StringTokenizer(levels, " ,;\t");
		Integer firstState = null;
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			Integer stateTokenValue = getStateForToken(context, token);

			if (firstState == null)
				firstState = stateTokenValue;

			// Trace for levels "15,30,60" with current 60: 15 becomes firstState, the match on 60
			// sets newState to 15, no token remains, so it wraps to 15. With current 30 the inner
			// loop picks 60. A current value not in the list ends the scan with newState null and
			// falls back to firstState.
			if ((stateTokenValue != null) && (stateTokenValue == state)) {
				newState = firstState;

				while (st.hasMoreTokens()) {
					token = st.nextToken();
					Integer stateNextToken = getStateForToken(context, token);
					if (stateNextToken != null) {
						newState = stateNextToken;
						break;
					}
				}

				break;
			}
		}

		if (newState == null)
			newState = firstState;

		// The result is 60 seconds when no token parses as a non-negative integer.
		return newState != null ? Math.max(0, newState) : 60;
	}

	@Override
	public int getStateCounts() {
		StringTokenizer st = new StringTokenizer(levels, " ,;\t");
		return st.countTokens();
	}

	protected Integer getStateForToken(Context context, String token) {
		Integer stateTokenValue = null;
		try {
			int t = Integer.parseInt(token);
			if (t >= 0)
				stateTokenValue = t;
		} catch (NumberFormatException e) {
			// Invalid tokens are ignored
		}
		return stateTokenValue;
	}

	@Override
	public StateData getStateData(int state) {
		StringTokenizer st = new StringTokenizer(levels, " ,;\t");
		int displayState = state;
		// With a single entry, the label shows the value a tap would apply, taken from
		// getNextState, rather than the current timeout.
		if (st.countTokens() == 1)
			displayState = getNextState();
		return new StateData(state, new IconData("screentimeout", R.drawable.screentimeout), getShortTimeoutString(displayState));
	}

	public boolean canChangeState() {
		return true;
	}

	public String setState(Integer state, ParameterValues values) throws Exception {
		Integer newState = getStateValue(state, values, null);
		if (newState != null)
			ApiHandler.getDisplay(context).setScreenOffTimeout(newState == 0 ? -1 : newState * 1000);
		return null;
	}

	@Override
	public CharSequence getStateChangeMessage(int state) {
		CharSequence param = getShortTimeoutString(state);
		return context.getString(R.string.toggle_screentimeout_turn, param);
	}

	@Override
	public Parameters getActionParameters(ParameterValues parameterValues) {
		Parameters parameters = new Parameters();

		ListParameter param = new ListParameter("state", R.string.param_state, Parameter.TYPE_MANDATORY);
		// Options are in seconds, from 15 seconds up to one hour, with 0 listed as never.
		int[] values = { 15, 30, 60, 5 * 60, 10 * 60, 30 * 60, 60 * 60, 0 };
		for (int value : values)
			param.addOption(new ListItem(Integer.toString(value), value == 0 ? context.getString(R.string.never) : StringUtil.getTimeString(context, value * 1000l, true,
					false, true, 3)));
		parameters.addParameter(param);

		return parameters;
	}

	protected CharSequence getShortTimeoutString(int timeout) {
		// The unknown check comes first and 0 is shown as never. Any other value is converted from
		// seconds to milliseconds for the short time string.
		CharSequence param = timeout == STATE_UNKNOWN ? context.getString(R.string.unknown) : timeout == 0 ? context.getString(R.string.never) : StringUtil.getShortTimeString(
				timeout * 1000l, true, false);
		return param;
	}
}
