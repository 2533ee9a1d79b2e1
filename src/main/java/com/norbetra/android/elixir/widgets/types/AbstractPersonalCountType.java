package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ColorParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

/**
 * Slot showing a number read through the personal add-on (unread messages, missed calls). While it is
 * above zero the slot shows its own icon and a second label colour. A tap opens the app behind it.
 */
public abstract class AbstractPersonalCountType extends SlotType<Integer> {

	protected IconData countIcon;

	protected String countColorKey;

	protected int countColorRes;

	protected AbstractPersonalCountType(String id, int nameRes, IconData icon, IconData countIcon, String countColorKey,
			int countColorRes) {
		super(id, nameRes, icon);
		this.countIcon = countIcon;
		this.countColorKey = countColorKey;
		this.countColorRes = countColorRes;
	}

	@Override
	public boolean isAvailable(Context context) {
		return PackageUtil.isPersonalExists(context);
	}

	@Override
	public void displayAvailabilityInfo(Context context) {
		UIUtil.displayAvailabilityPersonalNeeded(context);
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		addOnClickParameter(parameters);
	}

	/**
	 * Besides the usual label colour, a second one is used while the number is above zero.
	 */
	@Override
	protected void addLabelColorParameter(Context context, Parameters parameters, SlotData slotData, Integer initColor) {
		super.addLabelColorParameter(context, parameters, slotData, initColor);
		parameters.addParameter(new ColorParameter(countColorKey, countColorRes, Parameter.TYPE_OPTIONAL,
				slotData).setDonatorsOnly());
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(super.getRefreshRateParam(slotData, 60));
	}

	/**
	 * The app a tap opens when no click action is set.
	 */
	protected abstract Intent getIntent();

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object value, WidgetId widgetId,
			int slotIndex) {
		int count = Utils.coalesce((Integer) value, -1);
		ParameterValues parameterValues = slotData.getParameterValues();

		String label = count >= 0 ? Integer.toString(count) : "-";
		IconData image = count > 0 ? countIcon : icon;
		Integer labelColor = count > 0 ? Utils.coalesce(parameterValues.getIntParameter(countColorKey, null),
				getLabelColorParameter(parameterValues)) : getLabelColorParameter(parameterValues);

		Intent intent = getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		WidgetAction widgetAction = Utils.coalesce(getOnClickParameter(parameterValues), new StartActivityWidgetAction(null, null,
				intent));
		PendingIntent pendingIntent = widgetAction.generatePendingIntent(context, widgetId, slotIndex);

		return new SlotValue(label, image, pendingIntent, label, labelColor);
	}

}
