/*
 * Controls a screen color overlay by sending intents to ScreenFilterService and reading the active
 * filter color back through a provider lookup that defaults to 0. Each instance is bound to one
 * ARGB color, and getNextState switches between that color and 0. Action values hold either a
 * "color" entry or an older "filtercolor"/"filtertransparency" pair, and the static getColor turns
 * either form into one ARGB color. getColor and fixColor both map nearly transparent colors to 0,
 * which the display methods treat as off.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Intent;
import android.graphics.Color;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.TextData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widgets.params.ColorParameter;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.ProviderUtils;

public class ScreenFilterToggle7 extends Toggle {

	public static String ID = "SCREEN-FILTER";

	protected int color;
	/**
	 * This brightness is sent with each filter change. setState overwrites it from action values
	 * when they are given, so later direct calls reuse the last value.
	 */
	protected float buttonBrightness;

	public ScreenFilterToggle7(int color, float buttonBrightness) {
		super(ID, R.drawable.screen_filter_on, R.string.toggle_screen_filter);
		this.color = color;
		this.buttonBrightness = buttonBrightness;
	}

	@Override
	public int getState() {
		return ProviderUtils.getProviderInteger(context, "com.norbetra.android.elixir.provider", "get_active_screen_filter", 0);
	}

	@Override
	public int getNextState() {
		int state = getState();
		// Any active color other than this toggle's own goes to this color rather than to off,
		// including a filter of a different color.
		return state == color ? 0 : color;
	}

	@Override
	public int getStateCounts() {
		return 2;
	}

	@Override
	public StateData getStateData(int state) {
		IconData image = new IconData("screen_filter_off", R.drawable.screen_filter_off);
		CharSequence displayName = StringUtil.getText(context, R.string.boolean_off, "off");

		// There are three display cases. This toggle's color shows as on. 0 shows as off. Any
		// other nonzero color also shows as on, but with a separate icon.
		if (state == color) {
			image = new IconData("screen_filter_on", R.drawable.screen_filter_on);
			displayName = StringUtil.getText(context, R.string.boolean_on, "on");
		} else if (state != 0) {
			image = new IconData("screen_filter_on_other", R.drawable.screen_filter_on_other);
			displayName = StringUtil.getText(context, R.string.boolean_on, "on");
		}
		return new StateData(state, image, displayName);
	}

	public boolean canChangeState() {
		return true;
	}

	public String setState(Integer state, ParameterValues values) throws Exception {
		// Action values take priority: the passed state is replaced by getColor and the brightness
		// by getButtonBrightness. Otherwise a direct state is clamped by fixColor.
		if (values != null) {
			state = getColor(values);
			buttonBrightness = getButtonBrightness(values);
		} else if (state != null)
			state = fixColor(state);

		setState(state, buttonBrightness, true);
		return null;
	}

	public void setState(int color, float buttonBrightness, boolean changeState) {
		// The explicit class name routes the "setFilter" intent to the ScreenFilterService
		// component. The color, brightness and changeState flag travel as extras.
		Intent intent = new Intent("setFilter");
		intent.setClassName("com.norbetra.android.elixir", "com.norbetra.android.elixir.screenfilter.ScreenFilterService");
		intent.putExtra("value", color);
		intent.putExtra("buttonBrightness", buttonBrightness);
		intent.putExtra("changeState", changeState);
		context.startService(intent);
	}

	@Override
	public CharSequence getStateChangeMessage(int state) {
		// The state goes through fixColor so that a nearly transparent color reports turning off,
		// matching what setState applies. For example, alpha 10 becomes 0 and gives the
		// turning-off text.
		state = fixColor(state);
		return state == 0 ? context.getText(R.string.toggle_turning_off) : context.getText(R.string.toggle_turning_on);
	}

	@Override
	public Parameters getActionParameters(ParameterValues values) {
		Parameters parameters = new Parameters();

		// The initial color comes from getColor, so legacy "filtercolor"/"filtertransparency"
		// values show as a converted color when the action is edited.
		Parameter param1 = new ColorParameter("color", R.string.param_screenfilter_color, Parameter.TYPE_MANDATORY, values, getColor(values)).setEnableAlpha(true);
		parameters.addParameter(param1);

		// getButtonBrightness parses these keys as floats: "1", "0" and "-1". The value -1 is also
		// used when the parameter is absent.
		Parameter param2 = new ListParameter("buttonBrightness", R.string.param_screenfilter_buttonbrightness, Parameter.TYPE_OPTIONAL, new ListItem("1", context
				.getString(R.string.boolean_on)), new ListItem("0", context.getString(R.string.boolean_off)), new ListItem("-1", context.getString(R.string.default_string)));
		parameters.addParameter(param2);

		return parameters;
	}

	@Override
	public IconData getActionStateImage(ParameterValues parameters) {
		return getColor(parameters) != 0 ? new IconData("screen_filter_on", R.drawable.screen_filter_on) : new IconData("screen_filter_off", R.drawable.screen_filter_off);
	}

	@Override
	public TextData getActionStateText(ParameterValues parameters) {
		return new TextData(getColor(parameters) != 0 ? R.string.boolean_on : R.string.boolean_off);
	}

	public static int getColor(ParameterValues values) {
		// When values are null, the default is black at alpha 122 of 255.
		int color = Color.argb(122, 0, 0, 0);
		if (values != null) {
			if (values.hasParameter("color"))
				color = values.getIntParameter("color", color);
			else {
				int oldFilterColor = values != null ? values.getIntParameter("filtercolor", Color.BLACK) : Color.BLACK;
				int oldFilterTransparency = values != null ? values.getIntParameter("filtertransparency", 50) : 50;
				// Transparency is a percentage turned into alpha. For 50, 255 - round(127.5) = 255
				// - 128 = 127. A value of 0 gives 255, and 100 gives 0, which the alpha check
				// below then turns off.
				color = Color.argb(255 - Math.round(2.55f * oldFilterTransparency), Color.red(oldFilterColor), Color.green(oldFilterColor), Color.blue(oldFilterColor));
			}
		}

		// If alpha is near to zero - disable filter
		if (Color.alpha(color) < 12)
			color = 0;

		return color;
	}

	public static float getButtonBrightness(ParameterValues values) {
		// The stored string is parsed with Float.parseFloat, so a non-numeric value throws
		// NumberFormatException.
		return values != null ? Float.parseFloat(values.getStringParameter("buttonBrightness", "-1")) : -1.0f;
	}

	public static int fixColor(int color) {
		// If alpha is more than 200 - change to 200
		int alpha = Color.alpha(color);
		// For example, alpha 230 with RGB 10,20,30 becomes alpha 200 with the same RGB, and alpha
		// 5 becomes 0. Alphas from 12 to 200 pass unchanged.
		if (alpha > 200)
			color = Color.argb(200, Color.red(color), Color.green(color), Color.blue(color));
		else if (alpha < 12)
			// If alpha is near to zero - disable filter
			color = 0;
		return color;
	}
}
