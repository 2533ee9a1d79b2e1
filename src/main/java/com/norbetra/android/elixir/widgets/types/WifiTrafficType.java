/*
 * Shows Wi-Fi traffic in a widget slot, sized to a character budget. The type is offered only on
 * API level 8 and up when the Wi-Fi API reports statistics as available. The sampling getValue
 * passes the raw byte count from WifiApi to the inherited getCurrentTraffic. The rendering
 * getValue formats that result and attaches the configured click action or a traffic menu.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.WifiApi;
import com.norbetra.android.elixir.widgets.action.MyWidgetActions;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.menu.WifiTrafficMenuActivity;
import com.norbetra.android.elixir.widgets.params.NumberParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public class WifiTrafficType extends AbstractTrafficType<Long> {

	public static String ID = "WIFI_TRAFFIC";

	public static WifiTrafficType INSTANCE = new WifiTrafficType();

	private WifiTrafficType() {
		super(ID, R.string.slottype_wifi_traffic, new IconData("wifi", R.drawable.wifi), "_wifi");
	}

	@Override
	public boolean isAvailable(Context context) {
		WifiApi wifiApi = ApiHandler.getWifi(context);
		// hasApi(8) is checked first, so isStatAvailable is only asked on API level 8 and up.
		return Utils.hasApi(8) && wifiApi.isStatAvailable();
	}

	@Override
	public void displayAvailabilityInfo(Context context) {
		// The message follows which condition failed: below API 8 it names the Android version
		// needed, otherwise it reports that support depends on the device.
		if (!Utils.hasApi(8))
			UIUtil.displayAvailabilityInfo(context, R.string.msg_android_2_2_needed);
		else
			UIUtil.displayAvailabilityInfo(context, R.string.msg_device_dependent);
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		addOnClickParameter(parameters);
		// Default of 5 matches the fallback used when rendering, so an unsaved value and the shown
		// default agree.
		parameters
				.addParameter(new NumberParameter("max_characters", R.string.param_max_characters,
						Parameter.TYPE_OPTIONAL, slotData, 5));
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		// Uses the slot's refresh-rate parameter, with 60 as the default.
		return new RefreshData(super.getRefreshRateParam(slotData, 60));
	}

	@Override
	public Long getValue(Context context, WidgetId widgetId, SlotData slotData, Object updateInfo) {
		WifiApi wifiApi = ApiHandler.getWifi(context);
		// getCurrentTraffic in AbstractTrafficType turns the raw byte count into the value shown;
		// a null result is rendered as empty text.
		return getCurrentTraffic(context, wifiApi.getTrafficInBytes());
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData,
			Object value, WidgetId widgetId, int slotIndex) {
		Long traffic = (Long) value;

		ParameterValues parameterValues = slotData.getParameterValues();

		String content = "";
		if (traffic != null) {
			// The character budget limits how long the traffic string from
			// StringUtil.getWidgetSpaceString may be.
			int widgetSpace = parameterValues.getIntParameter("max_characters", 5);
			content = StringUtil.getWidgetSpaceString(traffic, widgetSpace);
		}

		// A configured on-click action comes first; otherwise the click opens
		// WifiTrafficMenuActivity as a widget menu for this slot.
		WidgetAction widgetClickAction = Utils.coalesce(getOnClickParameter(parameterValues),
				MyWidgetActions.getWidgetMenu(context, WifiTrafficMenuActivity.class, slotData));

		PendingIntent pendingIntent = widgetClickAction.generatePendingIntent(context, widgetId,
				slotIndex);

		return new SlotValue(content, icon, pendingIntent, content,
				getLabelColorParameter(parameterValues));
	}

}
