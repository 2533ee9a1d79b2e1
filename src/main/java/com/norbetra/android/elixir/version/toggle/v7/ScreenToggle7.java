/*
 * An on/off screen toggle built on OnOffToggle that cannot change state itself: getState always
 * returns 1, canChangeState returns false and setState does nothing. displayAvailabilityInfo shows
 * a fixed message resource. The only action parameter is a mandatory "state" list with a single
 * off choice.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;

public class ScreenToggle7 extends OnOffToggle {

	public static String ID = "SCREEN";

	public ScreenToggle7() {
		super(ID, R.drawable.screen_on, R.string.toggle_screen);
	}

	@Override
	public int getState() {
		return 1;
	}

	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		UIUtil.displayAvailabilityInfo(context, R.string.msg_android_2_2_needed);
	}

	@Override
	public StateData getStateData(int state) {
		return generateStateData(state, new IconData("screen_on", R.drawable.screen_on), new IconData("screen_off", R.drawable.screen_off));
	}

	public boolean canChangeState() {
		return false;
	}

	public String setState(boolean on) {
		return null;
	}

	@Override
	public Parameters getActionParameters(ParameterValues values) {
		Parameters parameters = new Parameters();
		// There is only one option, key 0 with the off label, so an action can only request that
		// state.
		ListParameter param = new ListParameter("state", R.string.param_state, Parameter.TYPE_MANDATORY, new ListItem(Integer.toString(0), StringUtil.getOnOffText(context, false)
				.toString()));
		parameters.addParameter(param);
		return parameters;
	}

}
