/*
 * Shows the phone's signal strength in a widget slot, either as a percent or in dBm. A phone state
 * listener registered for signal-strength events converts each reading to dBm and to a 0–100
 * percent. It stores both in public fields and then refreshes every widget of this type. getValue
 * copies those fields together with whether mobile data is connected. The rendering getValue turns
 * them into label, icon and click action, showing a dash until a reading exists.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SignalStrength;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.TelephonyApi;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.action.UpdateWidgetAction;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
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

public class MobileSignalStrengthType extends SlotType<MobileSignalStrengthType.MobileSignalStrengthSlotValue> {

	public static String ID = "MOBILE_SIGNAL_STRENGTH";

	public static MobileSignalStrengthType INSTANCE = new MobileSignalStrengthType();

	protected static String LABEL_PERCENT = "percent";

	protected static String LABEL_DBM = "dbm";

	/**
	 * Snapshot passed between the two getValue methods; percent and dbm stay null until the
	 * listener has received a reading.
	 */
	protected static class MobileSignalStrengthSlotValue {

		protected Integer percent;

		protected Integer dbm;

		protected boolean isDataConnected;

		public MobileSignalStrengthSlotValue(Integer percent, Integer dbm, boolean isDataConnected) {
			super();
			this.percent = percent;
			this.dbm = dbm;
			this.isDataConnected = isDataConnected;
		}

	}

	public static class PhoneStateListener extends android.telephony.PhoneStateListener {

		/**
		 * Written on every signal callback and read by getValue, here and in the network toggle
		 * type; null before the first callback.
		 */
		public Integer signalStrengthPercent;

		public Integer signalStrengthDbm;

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			// Signal level on the 0..31 scale
			int strength = 0;
			// GSM reports 99 for an unknown level, which keeps strength 0 (dBm -113, percent 0);
			// otherwise level 20 gives 20 * 2 - 113 = -73 dBm.
			if (signalStrength.isGsm()) {
				if (signalStrength.getGsmSignalStrength() != 99) {
					strength = signalStrength.getGsmSignalStrength();
				}
				signalStrengthDbm = strength * 2 - 113;
			} else {
				int cdmaDbm = signalStrength.getCdmaDbm();
				int evdoDbm = signalStrength.getEvdoDbm();
				// CDMA or EVDO readings outside -113..-51 dBm are replaced by -113, so an invalid
				// value counts as no signal and cannot win the max below.
				if (cdmaDbm < -113 || cdmaDbm > -51)
					cdmaDbm = -113;
				if (evdoDbm < -113 || evdoDbm > -51)
					evdoDbm = -113;
				// Use the higher signal determined by either CDMA or EVDO.
				signalStrengthDbm = Math.max(cdmaDbm, evdoDbm);
				// Inverts the GSM formula back to a 0..31 level: -73 dBm gives (-73 + 113) / 2 =
				// 20, and integer division makes -72 give 20 as well; -51 gives 31.
				strength = (signalStrengthDbm + 113) / 2;
			}

			// Level 20 gives round(100 * 20 / 31) = round(64.5) = 65; level 31 gives 100 and level
			// 0 gives 0.
			signalStrengthPercent = Math.round(100.0f * strength / 31.0f);
			Utils.logD("onSignalStrengthsChanged: " + signalStrength.isGsm() + ", " + signalStrength.getGsmSignalStrength() + ", "
					+ signalStrength.getCdmaDbm() + ", " + signalStrength.getEvdoDbm() + " -> " + signalStrengthPercent);
			// Refresh runs only after both fields are set, so the redraw reads the new values.
			refreshWidgets();
		}

		/**
		 * Subclass listeners override this to refresh their own slot type instead.
		 */
		protected void refreshWidgets() {
			WidgetBroadcastReceiver.refreshWidgetsForTypes(MobileSignalStrengthType.INSTANCE);
		}
	}

	private MobileSignalStrengthType() {
		super(ID, R.string.slottype_mobile_signal_strength, new IconData("mobile", R.drawable.mobile));
	}

	@Override
	public boolean isAvailable(Context context) {
		TelephonyApi api = ApiHandler.getTelephony(context);
		return api.isAvailable();
	}

	@Override
	public void displayAvailabilityInfo(Context context) {
		UIUtil.displayAvailabilityInfo(context, R.string.msg_telephony_needed);
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		addOnClickParameter(parameters);
		parameters.addParameter(new ListParameter("label", R.string.param_label, Parameter.TYPE_OPTIONAL, new ListItem(LABEL_PERCENT, context
				.getString(R.string.signal_strength_label_percent)), new ListItem(LABEL_DBM, context
				.getString(R.string.signal_strength_label_dbm))));
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	/**
	 * A new listener is created per call and subscribed only to signal strengths; the returned
	 * object is the one unregisterListener expects.
	 */
	@Override
	public Object registerListener(Context context, List<SlotData> slotDataList) {
		TelephonyApi api = ApiHandler.getTelephony(context);
		PhoneStateListener listener = new PhoneStateListener();
		api.registerListener(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		return listener;
	}

	@Override
	public void unregisterListener(Context context, Object listener) {
		// Only a listener of this class is unregistered; null and other objects are ignored.
		if ((listener != null) && (listener instanceof PhoneStateListener)) {
			TelephonyApi api = ApiHandler.getTelephony(context);
			api.unregisterListener((PhoneStateListener) listener);
		}
	}

	@Override
	public MobileSignalStrengthSlotValue getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		PhoneStateListener plistener = (PhoneStateListener) listener;
		TelephonyApi api = ApiHandler.getTelephony(context);
		// Data connection state is queried from the telephony API on every call, not tracked by
		// the listener.
		return new MobileSignalStrengthSlotValue(plistener != null ? plistener.signalStrengthPercent : null,
				plistener != null ? plistener.signalStrengthDbm : null, api.isDataConnected());
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object depData, WidgetId widgetId, int slotIndex) {
		MobileSignalStrengthSlotValue value = (MobileSignalStrengthSlotValue) depData;
		ParameterValues parameterValues = slotData.getParameterValues();
		String label = "-";
		// Any label value other than dbm, including an unset one, shows the percent.
		String labelParam = parameterValues.getStringParameter("label", LABEL_PERCENT);
		if (labelParam.equals(LABEL_DBM)) {
			if (value.dbm != null)
				label = value.dbm + "dBm";
		} else {
			if (value.percent != null)
				label = value.percent + "%";
		}
		// The mobile data icon replaces the type's default icon while data is connected.
		IconData dataIcon = value.isDataConnected ? new IconData("mobile_data", R.drawable.mobile_data) : icon;
		Actions actions = ApiHandler.getActions(context);
		// The user's on-click parameter is listed first, ahead of opening wireless settings and a
		// plain widget update.
		WidgetAction onclick = Utils.coalesce(getOnClickParameter(parameterValues), StartActivityWidgetAction.createFrom(actions.getWirelessSettings()),
				new UpdateWidgetAction());
		PendingIntent onClickIntent = onclick.generatePendingIntent(context, widgetId, slotIndex);
		return new SlotValue(label, dataIcon, onClickIntent, label, getLabelColorParameter(parameterValues));
	}

}
