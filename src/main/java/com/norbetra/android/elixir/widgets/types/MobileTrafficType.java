/*
 * Shows mobile data traffic in a widget slot, refreshed on a timer rather than by events. The
 * first getValue reads the byte counter from the telephony API, passes it through the inherited
 * getCurrentTraffic and records whether data is connected. The second getValue formats that number
 * within a configurable character budget, swaps in the data icon when connected and opens a
 * traffic menu on click unless another action is configured. The type is available only where
 * telephony, Android 2.2 and traffic statistics are all present.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.TelephonyApi;
import com.norbetra.android.elixir.widgets.action.MyWidgetActions;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.menu.MobileTrafficMenuActivity;
import com.norbetra.android.elixir.widgets.params.NumberParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public class MobileTrafficType extends AbstractTrafficType<MobileTrafficType.MobileTrafficSlotValue> {

	public static String ID = "MOBILE_TRAFFIC";

	public static MobileTrafficType INSTANCE = new MobileTrafficType();

	/**
	 * A null traffic value produces an empty label rather than a number.
	 */
	protected static class MobileTrafficSlotValue {

		protected Long traffic;

		protected boolean isDataConnected;

		public MobileTrafficSlotValue(Long traffic, boolean isDataConnected) {
			super();
			this.traffic = traffic;
			this.isDataConnected = isDataConnected;
		}

	}

	private MobileTrafficType() {
		super(ID, R.string.slottype_mobile_traffic, new IconData("mobile", R.drawable.mobile), "_mobile");
	}

	@Override
	public boolean isAvailable(Context context) {
		TelephonyApi api = ApiHandler.getTelephony(context);
		// Short-circuiting skips the statistics check on devices without telephony or below API
		// level 8 (FROYO).
		return api.isAvailable() && Utils.hasApi(Build.VERSION_CODES.FROYO) && api.isStatAvailable();
	}

	@Override
	public void displayAvailabilityInfo(Context context) {
		TelephonyApi api = ApiHandler.getTelephony(context);
		// Reports the first failing condition, in the same order as isAvailable; when telephony
		// and API level pass, it is the device's statistics support that is missing.
		if (!api.isAvailable())
			UIUtil.displayAvailabilityInfo(context, R.string.msg_telephony_needed);
		else if (!Utils.hasApi(Build.VERSION_CODES.FROYO))
			UIUtil.displayAvailabilityInfo(context, R.string.msg_android_2_2_needed);
		else
			UIUtil.displayAvailabilityInfo(context, R.string.msg_device_dependent);
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		addOnClickParameter(parameters);
		// Defaults to 5 characters, the same fallback used when the label is formatted.
		parameters.addParameter(new NumberParameter("max_characters", R.string.param_max_characters, Parameter.TYPE_OPTIONAL, slotData,
				5));
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		// The refresh interval comes from the slot's refresh-rate parameter, falling back to 60.
		return new RefreshData(super.getRefreshRateParam(slotData, 60));
	}

	@Override
	public MobileTrafficSlotValue getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		TelephonyApi api = ApiHandler.getTelephony(context);
		// getCurrentTraffic receives the raw byte counter; its result, possibly null, is what the
		// label shows.
		Long traffic = getCurrentTraffic(context, api.getTrafficInBytes());
		return new MobileTrafficSlotValue(traffic, api.isDataConnected());
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object depData, WidgetId widgetId, int slotIndex) {
		MobileTrafficSlotValue value = (MobileTrafficSlotValue) depData;
		ParameterValues parameterValues = slotData.getParameterValues();
		String label;
		// Formatting keeps the text within max_characters, for example 5 when unset.
		if (value.traffic != null)
			label = StringUtil.getWidgetSpaceString(value.traffic, parameterValues.getIntParameter("max_characters", 5));
		else
			label = "";
		// The mobile data icon replaces the default icon while data is connected.
		IconData dataIcon = value.isDataConnected ? new IconData("mobile_data", R.drawable.mobile_data) : icon;
		// A configured on-click action is listed ahead of the mobile traffic menu for this slot.
		WidgetAction onclick = Utils.coalesce(getOnClickParameter(parameterValues),
				MyWidgetActions.getWidgetMenu(context, MobileTrafficMenuActivity.class, slotData));
		PendingIntent onClickIntent = onclick.generatePendingIntent(context, widgetId, slotIndex);
		return new SlotValue(label, dataIcon, onClickIntent, label, getLabelColorParameter(parameterValues));
	}

}
