/*
 * Shows a screen-filter toggle whose color and button brightness come from slot parameters. The
 * parameters are parsed by ScreenFilterToggle7's static helpers, both when building the toggle and
 * when computing the key. The type is available only when PackageUtil.hasVersion accepts the
 * Elixir package; otherwise displayAvailabilityInfo tells the user to install or update it. The
 * slot refreshes on a custom "screenfilter.CHANGED" broadcast. Because the key is the color, slots
 * with different colors keep separate state.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.ScreenFilterToggle7;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ColorParameter;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;

public class ScreenFilterToggleType extends AbstractToggleType<StateData>
{

	public static String ID = "SCREEN_FILTER_TOGGLE";

	public static ScreenFilterToggleType INSTANCE = new ScreenFilterToggleType();

	private ScreenFilterToggleType()
	{
		super(ID, R.string.toggle_screen_filter, new IconData("screen_filter_on", R.drawable.screen_filter_on));
	}

	@Override
	public boolean isAvailable(Context context)
	{
		return PackageUtil.hasVersion(context, PackageUtil.EXIST.ALL, 47, PackageUtil.PACKAGE_ELIXIR);
	}

	@Override
	public void displayAvailabilityInfo(Context context)
	{
		// An installed package that still fails the version check gets the update-needed message;
		// a missing package gets the install-needed message.
		if (PackageUtil.isElixirExists(context))
			UIUtil.displayAvailabilityInfo(context, R.string.msg_elixir_update_needed, PackageUtil.PACKAGE_ELIXIR);
		else
			UIUtil.displayAvailabilityInfo(context, R.string.msg_elixir_needed, PackageUtil.PACKAGE_ELIXIR);
	}

	@Override
	public IntentFilter getEventIntentFilter()
	{
		// A custom broadcast action used to signal a filter change; the slot refreshes when it is
		// received.
		return new IntentFilter("com.norbetra.android.elixir.screenfilter.CHANGED");
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData)
	{
		return new RefreshData(true);
	}

	@Override
	protected void addParameters(Context context, Parameters params, SlotData slotData)
	{
		// The color parameter starts from the currently stored color, and alpha is editable so the
		// filter's translucency can be set.
		params.addParameter(new ColorParameter("color", R.string.param_screenfilter_color, Parameter.TYPE_MANDATORY, slotData, getColor(slotData))
				.setEnableAlpha(true));
		// Optional choices "1" (on), "0" (off) and "-1" (default);
		// ScreenFilterToggle7.getButtonBrightness converts the stored value into the float used by
		// the toggle.
		params.addParameter(new ListParameter("buttonBrightness", R.string.param_screenfilter_buttonbrightness, Parameter.TYPE_OPTIONAL, new ListItem("1",
				context.getString(R.string.boolean_on)), new ListItem("0", context.getString(R.string.boolean_off)), new ListItem("-1", context
				.getString(R.string.default_string))));
		addOpenDialogParameter(params, slotData, false);
		addLabelParameter(params, slotData);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widget, SlotData slotData)
	{
		// A toggle is built from the current color and brightness on every call, so parameter
		// edits take effect on the next update.
		return Toggles.getScreenFilterToggle(context, getColor(slotData), getButtonBrightness(slotData));
	}

	@Override
	public String getKey(Context context, SlotData slotData, WidgetId widget, int slotIndex)
	{
		// The decimal form of the color int is the key; for example, 0x80000000 gives
		// "-2147483648".
		return Integer.toString(getColor(slotData));
	}

	@Override
	public StateData getValue(Context context, WidgetId widget, SlotData slotData, Object oldState)
	{
		return getToggle(context, widget, slotData).getStateData();
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object oldValue, WidgetId widget, int slotIndex)
	{
		StateData state = (StateData) oldValue;
		ParameterValues parameters = slotData.getParameterValues();
		// super.getValue runs first so that its label can serve as the fallback for the label
		// parameter; content then mirrors the final label.
		SlotValue data = super.getValue(context, widgetSettings, slotData, state, widget, slotIndex);
		data.label = getLabelParameter(parameters, data.label);
		data.content = data.label.toString();
		return data;
	}

	public static int getColor(SlotData slotData)
	{
		// Null slot data passes null parameters, leaving the defaults to ScreenFilterToggle7.
		ParameterValues params = (slotData != null ? slotData.getParameterValues() : null);
		return ScreenFilterToggle7.getColor(params);
	}

	public static float getButtonBrightness(SlotData slotData)
	{
		ParameterValues params = (slotData != null ? slotData.getParameterValues() : null);
		return ScreenFilterToggle7.getButtonBrightness(params);
	}

}
