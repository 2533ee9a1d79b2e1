/*
 * Shows the mobile network toggle in a widget slot, labelled with either the toggle's network type
 * or the current signal strength in percent. registerListener subscribes one phone state listener
 * to data connection changes and, only when a slot asks for the percent label, to signal
 * strengths; each callback refreshes all widgets of this type. The first getValue pairs the toggle
 * state with the listener's last percent. The second getValue builds the normal toggle slot value
 * and then replaces its label when percent was chosen.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.TelephonyApi;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

import java.util.List;

public class MobileNetworkToggleType extends AbstractToggleType<MobileNetworkToggleType.MobileNetworkTypeSlotValue> {

	public static String ID = "MOBILE_NETWORK";

	public static MobileNetworkToggleType INSTANCE = new MobileNetworkToggleType();

	protected static String LABEL_NETWORK_TYPE = "network_type";

	protected static String LABEL_SIGNAL_PERCENT = "signal_percent";

	/**
	 * Carries state and percent from the first getValue to the rendering getValue; signalPercent
	 * is null when there is no listener or no signal reading has arrived yet.
	 */
	protected static class MobileNetworkTypeSlotValue {

		protected StateData stateData;

		protected Integer signalPercent;

		public MobileNetworkTypeSlotValue(StateData stateData, Integer signalPercent) {
			super();
			this.stateData = stateData;
			this.signalPercent = signalPercent;
		}

	}

	/**
	 * Inherits the signal-strength listener's dBm and percent computation, but points its
	 * refreshes at this type and also reacts to data connection changes.
	 */
	public static class PhoneStateListener extends MobileSignalStrengthType.PhoneStateListener {

		@Override
		public void onDataConnectionStateChanged(int state, int networkType) {
			Utils.logD("onDataConnectionStateChanged: " + state + ", " + networkType);
			refreshWidgets();
		}

		@Override
		protected void refreshWidgets() {
			// Because the inherited onSignalStrengthsChanged calls this method, overriding it also
			// sends signal-driven refreshes to this type's widgets.
			WidgetBroadcastReceiver.refreshWidgetsForTypes(MobileNetworkToggleType.INSTANCE);
		}

	}

	private MobileNetworkToggleType() {
		super(ID, R.string.toggle_mobile_network, new IconData("mobile_network_3g", R.drawable.mobile_network_3g));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		addOnClickParameter(parameters);
		parameters.addParameter(new ListParameter("label", R.string.param_label, Parameter.TYPE_OPTIONAL,
				new ListItem(LABEL_NETWORK_TYPE, context.getString(R.string.mobile_network_label_type)), new ListItem(LABEL_SIGNAL_PERCENT,
						context.getString(R.string.signal_strength_label_percent))));
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public Object registerListener(Context context, List<SlotData> slotDataList) {
		// Signal strength events are only needed when at least one slot selects the percent label;
		// an unset label counts as network type.
		boolean needSignalStrengths = false;
		for (SlotData sd : slotDataList) {
			if (sd.getParameterValues().getStringParameter("label", LABEL_NETWORK_TYPE).equals(LABEL_SIGNAL_PERCENT))
				needSignalStrengths = true;
		}

		TelephonyApi api = ApiHandler.getTelephony(context);
		int flags = PhoneStateListener.LISTEN_DATA_CONNECTION_STATE;
		// The two LISTEN constants are distinct bit flags in Android's PhoneStateListener, so
		// adding them gives the same result as OR-ing them.
		if (needSignalStrengths)
			flags = flags + PhoneStateListener.LISTEN_SIGNAL_STRENGTHS;

		PhoneStateListener listener = new PhoneStateListener();
		api.registerListener(listener, flags);
		return listener;
	}

	@Override
	public void unregisterListener(Context context, Object listener) {
		// Only a listener of this class is unregistered; null or any other object is ignored,
		// since instanceof is false for null.
		if ((listener != null) && (listener instanceof PhoneStateListener)) {
			TelephonyApi api = ApiHandler.getTelephony(context);
			api.unregisterListener((PhoneStateListener) listener);
		}
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getMobileNetworkToggle(context);
	}

	@Override
	public MobileNetworkTypeSlotValue getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		StateData stateData = getToggle(context, widgetId, slotData).getStateData();
		// The cast expects the object returned by registerListener; a null listener yields a null
		// percent.
		PhoneStateListener plistener = (PhoneStateListener) listener;
		return new MobileNetworkTypeSlotValue(stateData, plistener != null ? plistener.signalStrengthPercent : null);
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object depData, WidgetId widgetId, int slotIndex) {
		MobileNetworkTypeSlotValue value = (MobileNetworkTypeSlotValue) depData;
		// The base value is built from the toggle state alone, so any percent label must be
		// applied afterwards.
		SlotValue slotValue = super.getValue(context, widgetSettings, slotData, value.stateData, widgetId, slotIndex);
		ParameterValues parameterValues = slotData.getParameterValues();
		if (parameterValues.getStringParameter("label", LABEL_NETWORK_TYPE).equals(LABEL_SIGNAL_PERCENT)) {
			// Before the first signal reading the label is a dash; after a reading of 65 it is
			// "65%".
			if (value.signalPercent != null)
				slotValue.label = value.signalPercent + "%";
			else
				slotValue.label = "-";
		}
		// content is copied from the label after any override, so both show the same text.
		slotValue.content = slotValue.label.toString();
		return slotValue;
	}

}
