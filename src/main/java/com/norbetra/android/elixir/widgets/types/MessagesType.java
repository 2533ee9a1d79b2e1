package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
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
 * Slot showing the number of unread messages, read through the personal add-on. A tap opens the
 * messaging app.
 */
public class MessagesType extends SlotType<Integer> {

	public static String ID = "MESSAGES";

	public static MessagesType INSTANCE = new MessagesType();

	private MessagesType() {
		super(ID, R.string.slottype_messages, new IconData("messages", R.drawable.messages));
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
	 * Besides the usual label colour, a second one is used while there are unread messages.
	 */
	@Override
	protected void addLabelColorParameter(Context context, Parameters parameters, SlotData slotData, Integer initColor) {
		super.addLabelColorParameter(context, parameters, slotData, initColor);
		parameters.addParameter(new ColorParameter("labelcolor_unread", R.string.param_label_color_unread, Parameter.TYPE_OPTIONAL,
				slotData).setDonatorsOnly());
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(super.getRefreshRateParam(slotData, 60));
	}

	@Override
	public Integer getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		// -1 when the add-on gives no answer.
		return ApiHandler.getPersonal(context).getMessagesUnreadCount();
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object value, WidgetId widgetId,
			int slotIndex) {
		int count = Utils.coalesce((Integer) value, -1);
		ParameterValues parameterValues = slotData.getParameterValues();

		String label = count >= 0 ? Integer.toString(count) : "-";
		IconData image = count > 0 ? new IconData("messages_unread", R.drawable.messages_unread) : icon;
		Integer labelColor = count > 0 ? Utils.coalesce(parameterValues.getIntParameter("labelcolor_unread", null),
				getLabelColorParameter(parameterValues)) : getLabelColorParameter(parameterValues);

		Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		WidgetAction widgetAction = Utils.coalesce(getOnClickParameter(parameterValues), new StartActivityWidgetAction(null, null,
				intent));
		PendingIntent pendingIntent = widgetAction.generatePendingIntent(context, widgetId, slotIndex);

		return new SlotValue(label, image, pendingIntent, label, labelColor);
	}

}
