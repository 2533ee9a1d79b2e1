/*
 * A multi-state toggle over the CPU governors that the cpu API reports. init loads the governor
 * list once, and every other method reads that list. The state is the current governor's index in
 * it, so state counts, labels and action parameter keys all index the same list. Setting a
 * governor needs root, writes the governor by name and refreshes the widgets of the CPU governor
 * type. init must run before any other call, or governors is still null.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.types.CpuGovernorToggleType;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.RootUtils;

import java.util.LinkedList;
import java.util.List;

public class CpuGovernorToggle7 extends Toggle
{
	public static String ID = "CPU_GOVERNOR";

	/**
	 * Filled in init. Its order fixes the state numbers, so a list in a different order would
	 * change what a stored index selects.
	 */
	protected List<String> governors;

	public CpuGovernorToggle7()
	{
		super(ID, R.drawable.cpu_governor, R.string.toggle_cpu_governor);
	}

	@Override
	public Toggle init(Context context)
	{
		// Loaded before delegating to the parent init.
		governors = ApiHandler.getCpu(context).getCpuGovernors();
		return super.init(context);
	}

	@Override
	public void displayAvailabilityInfo(boolean boot)
	{
		CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_root_needed, null, null);
	}

	@Override
	public boolean canChangeState()
	{
		return RootUtils.isRooted();
	}

	@Override
	public int getState()
	{
		String governor = ApiHandler.getCpu(context).getCpuGovernor();
		// indexOf gives -1 when the current governor is missing from the list; getStateData then
		// shows that as unknown.
		return governors.indexOf(governor);
	}

	@Override
	public int getStateCounts()
	{
		return governors.size();
	}

	@Override
	public int getNextState()
	{
		// A fixed -1 means there is no next governor to cycle to; setState treats the same value
		// as a request for settings.
		return -1;
	}

	@Override
	public StateData getStateData(int state)
	{
		// -1 or any index at or beyond the list size shows the unknown text; otherwise the
		// governor name is shown. With three governors, state 2 shows the third name and state 3
		// shows unknown.
		return new StateData(state, new IconData("cpu_governor", R.drawable.cpu_governor), (state == -1 || (state >= governors.size())) ? context
				.getString(R.string.unknown) : governors.get(state));
	}

	@Override
	public String setState(Integer stateValue, ParameterValues values) throws Exception
	{
		// A null result means there is nothing to apply, so nothing changes and null is returned.
		stateValue = getStateValue(stateValue, values, null);
		if (stateValue != null)
		{
			if (stateValue == -1) throw new OpenSettingsException();

			// The index maps back to a governor name, matching the item keys built in
			// getActionParameters.
			ApiHandler.getCpu(context).setCpuGovernor(governors.get(stateValue));

			WidgetBroadcastReceiver.refreshWidgetsForTypes(CpuGovernorToggleType.INSTANCE);
		}
		return null;
	}

    @Override
    public StartActivityWidgetAction getSettings()
    {
        return StartActivityWidgetAction.createFrom(MyActions.getCpuGovernors(context));
    }

    @Override
	public Parameters getActionParameters(ParameterValues values)
	{
		List<ListItem> items = new LinkedList<ListItem>();
		// Each item's key is its index as a string, "0", "1" and so on, so a saved choice is the
		// same state number that setState expects.
		for (int i = 0; i < governors.size(); i++)
			items.add(new ListItem(Integer.toString(i), governors.get(i)));
		return new Parameters(new ListParameter("state", R.string.param_state, Parameter.TYPE_MANDATORY, items));
	}

	@Override
	public CharSequence getStateChangeMessage(int state)
	{
		return null;
	}

}
