/*
 * A placeholder location mode toggle. It has a single state that is always STATE_UNKNOWN, cannot
 * change, and shows the off icon with an unknown label. setState does nothing and returns null.
 * Using it shows a dialog about a problem with Android 4.4.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.ui.CommonUIUtils;

public class LocationModeToggle7 extends Toggle
{
	public static String ID = "LOCATION_MODE";

	public LocationModeToggle7()
	{
		super(ID, R.drawable.location_on, R.string.toggle_location_mode);
	}

	@Override
	public void displayAvailabilityInfo(boolean boot)
	{
		CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_android_4_4_problem, null, null);
	}

	@Override
	public boolean canChangeState()
	{
		return false;
	}

	@Override
	public int getState()
	{
		return STATE_UNKNOWN;
	}

	@Override
	public int getNextState()
	{
		// Equal to getState, so there is never anything to move to.
		return STATE_UNKNOWN;
	}

	@Override
	public int getStateCounts()
	{
		// One state only, matching the fixed unknown state.
		return 1;
	}

	@Override
	public CharSequence getStateChangeMessage(int state)
	{
		return null;
	}

	@Override
	public StateData getStateData(int state)
	{
		IconData iconData = new IconData("location_off", R.drawable.location_off);
		// Passes both the string resource and a plain fallback text, the same pattern the other
		// toggles use.
		CharSequence text = StringUtil.getText(context, R.string.unknown, "unknown");
		return new StateData(state, iconData, text);
	}

	@Override
	public String setState(Integer stateValue, ParameterValues values) throws Exception
	{
		return null;
	}
}
