/*
 * Defines the screen-orientation toggle as a widget slot type, offered only when the required
 * package is installed at version 62 or later. The orientation chosen in the slot's "value"
 * parameter goes through the static getValue to pick the toggle object and to build the slot's
 * key. The four-argument getValue reads the toggle's current state, and that state comes back as
 * slotCache in the six-argument getValue. There, AbstractToggleType builds the display, and the
 * label parameter may override its label. Redraws follow the orientation-changed broadcast.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.ScreenOrientationToggle7;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.ui.CommonUIUtils;

public class ScreenOrientationToggleType extends AbstractToggleType<StateData> {

	public static String ID = "SCREEN_ORIENTATION_TOGGLE";

	/**
	 * Shared singleton; the private constructor stops other instances from being made.
	 */
	public static ScreenOrientationToggleType INSTANCE = new ScreenOrientationToggleType();

	private ScreenOrientationToggleType() {
		super(ID, R.string.toggle_screen_orientation, new IconData("screen_orientation_on", R.drawable.screen_orientation_on));
	}

	@Override
	public boolean isAvailable(Context context) {
		// Checks for version 62 of the package; the dialog below explains why the check failed.
		return PackageUtil.hasVersion(context, PackageUtil.EXIST.ALL, 62, PackageUtil.PACKAGE_ELIXIR);
	}

	@Override
	public void displayAvailabilityInfo(Context context) {
		// Picks the message: if the package exists, it must be updated; otherwise it must be
		// installed.
		if (PackageUtil.isElixirExists(context))
			CommonUIUtils.notifyInstallDialog(context, R.string.information, R.string.msg_elixir_update_needed, PackageUtil.PACKAGE_ELIXIR);
		else
			CommonUIUtils.notifyInstallDialog(context, R.string.information, R.string.msg_elixir_needed, PackageUtil.PACKAGE_ELIXIR);
	}

	@Override
	public IntentFilter getEventIntentFilter() {
		return new IntentFilter("com.norbetra.android.elixir.screenorientation.CHANGED");
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		// Same single-flag form as the other event-driven types; no refresh period is given here,
		// unlike WifiLinkSpeedType.
		return new RefreshData(true);
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		// Optional list of orientations; if it is left unset, the static getValue falls back to
		// OPEN_DIALOG.
		parameters.addParameter(new ListParameter("value", R.string.param_screenorientation_orientation, Parameter.TYPE_OPTIONAL,
				ScreenOrientationToggle7.getItems(context)));
		addLabelParameter(parameters, slotData);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getScreenOrientationToggle(context, getValue(slotData));
	}

	@Override
	public String getKey(Context context, SlotData slotData, WidgetId widgetId, int action) {
		// The orientation value is part of the key, so slots set to different orientations get
		// different keys.
		return Integer.toString(getValue(slotData));
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object slotCache) {
		return getToggle(context, widgetId, slotData).getStateData();
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object slotCache, WidgetId widgetId, int action) {
		// slotCache holds the StateData returned by the four-argument getValue.
		StateData stateData = (StateData) slotCache;
		ParameterValues valueData = slotData.getParameterValues();

		SlotValue result = super.getValue(context, widgetSettings, slotData, stateData, widgetId, action);
		result.label = getLabelParameter(valueData, result.label);
		// Content mirrors the final label, so a custom label also changes the content string.
		result.content = result.label.toString();

		return result;
	}

	public static int getValue(SlotData slotData) {
		// A null slotData passes null parameter values, so the default OPEN_DIALOG is used.
		return ScreenOrientationToggle7.getValue(slotData != null ? slotData.getParameterValues() : null, ScreenOrientationToggle7.OPEN_DIALOG);
	}

}
