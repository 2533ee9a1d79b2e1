/*
 * A screen orientation toggle bound to one orientation value per instance. The current orientation
 * comes from the app's content provider, which is asked with DEFAULT_VALUE as its fallback.
 * Changes go out as a "setOrientation" intent to the screen orientation service in the app's
 * package. A press flips between this instance's value and DEFAULT_VALUE. An instance built with
 * OPEN_DIALOG can't change state and is meant to open the orientation chooser. Action parameters
 * offer the list from getItems, and getValue reads the choice back as an integer.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.TextData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.ProviderUtils;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class ScreenOrientationToggle7 extends Toggle
{
	public static String ID = "SCREEN-ORIENTATION";

	/**
	 * -1 stands for the default, no forced orientation. It is also the first key in getItems and
	 * the provider fallback.
	 */
	public static int DEFAULT_VALUE = -1;

	/**
	 * A marker that lies outside every list key; instances built with it report that they can't
	 * change state.
	 */
	public static int OPEN_DIALOG = -100;

	/**
	 * The orientation this instance applies. It is a key from getItems, DEFAULT_VALUE or
	 * OPEN_DIALOG.
	 */
	protected int value;

	public ScreenOrientationToggle7(int value)
	{
		super(ID, R.drawable.screen_orientation_on, R.string.toggle_screen_orientation);
		this.value = value;
	}

	@Override
	public boolean canOpenSettings()
	{
		return true;
	}

	@Override
	public int getStateCounts()
	{
		// Counted as two states, forced and default, even though the state numbers are the
		// orientation constants themselves.
		return 2;
	}

	@Override
	public int getState()
	{
		return ProviderUtils.getProviderInteger(context, "com.norbetra.android.elixir.provider", "get_active_screen_orientation", DEFAULT_VALUE);
	}

	@Override
	public int getNextState()
	{
		int currentState = getState();
		// Using the ActivityInfo constants, where landscape is 0 and portrait 1: with value 0, a
		// current 0 returns -1 to release the orientation, while a current -1 or 1 returns 0.
		// OPEN_DIALOG instances always return OPEN_DIALOG.
		return (value == OPEN_DIALOG) ? OPEN_DIALOG : ((currentState == value) ? DEFAULT_VALUE : value);
	}

	@Override
	public StateData getStateData(int state)
	{
		IconData iconData = new IconData("screen_orientation_off", R.drawable.screen_orientation_off);
		CharSequence text = StringUtil.getText(context, R.string.boolean_off, "off");
		// Any state other than DEFAULT_VALUE is on. The plain on icon appears when the state
		// matches this instance or the instance isn't tied to one orientation; otherwise on_other
		// marks that a different orientation is forced. For example, with value 1, state 1 gives
		// on, state 0 gives on_other and state -1 gives off.
		if ((state != DEFAULT_VALUE) && ((state == value) || (value == DEFAULT_VALUE) || (value == OPEN_DIALOG)))
		{
			iconData = new IconData("screen_orientation_on", R.drawable.screen_orientation_on);
			text = StringUtil.getText(context, R.string.boolean_on, "on");
		}
		else if (state != DEFAULT_VALUE)
		{
			iconData = new IconData("screen_orientation_on_other", R.drawable.screen_orientation_on_other);
			text = StringUtil.getText(context, R.string.boolean_on, "on");
		}
		return new StateData(state, iconData, text);
	}

	@Override
	public boolean canChangeState()
	{
		return value != OPEN_DIALOG;
	}

	@Override
	public String setState(Integer stateValue, ParameterValues values) throws Exception
	{
		// With parameters, the "value" entry is parsed, and "-1" is used when it is missing; a
		// non-numeric entry throws NumberFormatException. Without parameters, stateValue is
		// unboxed, so it must not be null.
		setState((values != null) ? Integer.parseInt(values.getStringParameter("value", Integer.toString(DEFAULT_VALUE))) : stateValue, true);
		return null;
    }

    /**
     * Sends the value and flag as extras to the service named explicitly inside the app package;
     * the override above always passes true.
     */
    public void setState(int value, boolean changeState)
    {
        Intent i = new Intent("setOrientation");
        i.setClassName("com.norbetra.android.elixir", "com.norbetra.android.elixir.screenorientation.ScreenOrientationService");
        i.putExtra("value", value);
        i.putExtra("changeState", changeState);
        IntentUtils.startService(context, i);
    }

	@Override
	public CharSequence getStateChangeMessage(int state)
	{
		// Only the default value reads as turning off; every forced orientation reads as turning
		// on.
		if (state == DEFAULT_VALUE) return context.getText(R.string.toggle_turning_off);
		return context.getText(R.string.toggle_turning_on);
	}

    @Override
    public void openSettings()
    {
        MyActions.getScreenOrientation(context).execute(context);
    }

    @Override
	public Parameters getActionParameters(ParameterValues values)
	{
		return new Parameters(new ListParameter("value", R.string.param_screenorientation_orientation, Parameter.TYPE_MANDATORY, getItems(context)));
	}

	@Override
	public IconData getActionStateImage(ParameterValues values)
	{
		// Follows the configured "value" parameter rather than the live state: any value other
		// than -1 gives the on icon.
		if (getValue(values, DEFAULT_VALUE) != DEFAULT_VALUE)
			return new IconData("screen_orientation_on", R.drawable.screen_orientation_on);
		return new IconData("screen_orientation_off", R.drawable.screen_orientation_off);
	}

	@Override
	public TextData getActionStateText(ParameterValues values)
	{
		// Uses the same rule as the image above, so the icon and text always agree.
		return new TextData(getValue(values, DEFAULT_VALUE) != DEFAULT_VALUE ? R.string.boolean_on : R.string.boolean_off);
	}

	public static List<ListItem> getItems(Context context)
	{
		List<ListItem> items = new LinkedList<ListItem>();
		// The key "-1" matches DEFAULT_VALUE, so choosing this entry releases the forced
		// orientation.
		items.add(new ListItem(Integer.toString(-1), context.getString(R.string.default_string)));
		items.add(new ListItem(Integer.toString(ActivityInfo.SCREEN_ORIENTATION_SENSOR), context
				.getString(R.string.toggle_screenorientation_sensor)));
		items.add(new ListItem(Integer.toString(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE), context
				.getString(R.string.toggle_screenorientation_landscape)));
		items.add(new ListItem(Integer.toString(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT), context
				.getString(R.string.toggle_screenorientation_portrait)));
		// The reverse, sensor-limited and full sensor orientations are listed only when
		// Utils.hasApi(9) is true.
		if (Utils.hasApi(9))
		{
			items.add(new ListItem(Integer.toString(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE), context
					.getString(R.string.toggle_screenorientation_reverse_landscape)));
			items.add(new ListItem(Integer.toString(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT), context
					.getString(R.string.toggle_screenorientation_reverse_portrait)));
			items.add(new ListItem(Integer.toString(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE), context
					.getString(R.string.toggle_screenorientation_sensor_landscape)));
			items.add(new ListItem(Integer.toString(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT), context
					.getString(R.string.toggle_screenorientation_sensor_portrait)));
			items.add(new ListItem(Integer.toString(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR), context
					.getString(R.string.toggle_screenorientation_full_sensor)));
		}
		return items;
	}

	public static int getValue(ParameterValues values, int def)
	{
		// A null values object or a missing "value" key both give def; a stored "1" gives 1, and
		// non-numeric text throws NumberFormatException.
		return (values != null) ? Integer.parseInt(values.getStringParameter("value", Integer.toString(def))) : def;
	}
}
