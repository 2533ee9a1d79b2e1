/*
 * Builds the telephony card of the device information screen. Signal strength comes from a
 * listener registered in resume and removed in pause. refreshData samples that listener and the
 * telephony API into fields and works out an APN or mobile-data warning; refreshView pushes those
 * fields into the TelephonyView made by getView. getPropertyItems builds up to four tabs
 * (telephony, mobile network, WiMAX, statistics), leaving out identifiers such as device ID, cell
 * location, line number, neighbouring cells and SIM serial unless includeSensitive is set.
 * Clicking the card opens a QuickAction menu of toggles and settings screens.
 */
package com.norbetra.android.elixir.information.device;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.gui.PropertyDialog.PropertiesListener;
import com.norbetra.android.elixir.gui.PropertyDialog.Tab;
import com.norbetra.android.elixir.information.DeviceInfo;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.TelephonyApi;
import com.norbetra.android.elixir.version.data.NetworkData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.ApnToggle7;
import com.norbetra.android.elixir.widgets.types.MobileSignalStrengthType;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class TelephonyInfo extends DeviceInfo {

	protected TelephonyApi api;

	protected CharSequence progressText;
	protected int progress;
	protected CharSequence left1;
	protected CharSequence right1;
	protected CharSequence left2;
	protected CharSequence right2;

	/**
	 * Both stay null when no warning applies; refreshData sets them together, and refreshView
	 * shows the warning only when warningRes is non-null.
	 */
	protected Integer warningRes;
	protected Integer warningResHelp;

	protected ApnToggle7 apnToggle;
	/**
	 * Non-null only between resume and pause; refreshData treats null as "no signal known".
	 */
	protected MobileSignalStrengthType.PhoneStateListener signalStrengthListener;

	protected TelephonyView view;

	public TelephonyInfo(ActivityExt activity) {
		super(activity);
		api = ApiHandler.getTelephony(activity);
	}

	@Override
	public boolean isAvailable() {
		// The card is offered only when the base checks pass and the telephony API also reports
		// itself available.
		return super.isAvailable() && api.isAvailable();
	}

	@Override
	public boolean show() {
		return PreferencesUtil.getBoolean(activity, "deviceInfoShowTelephony", true);
	}

	@Override
	public String getId() {
		return "telephony";
	}

	@Override
	public String getName() {
		return activity.getString(R.string.info_device_telephony);
	}

	@Override
	public View getView() {
		view = new TelephonyView();
		return view;
	}

	@Override
	public void resume() {
		// The null check keeps a second resume without a pause from registering a second listener.
		if (signalStrengthListener == null) {
			signalStrengthListener = new MobileSignalStrengthType.PhoneStateListener();
			api.registerListener(signalStrengthListener, android.telephony.PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}
	}

	@Override
	public void pause() {
		if (signalStrengthListener != null) {
			api.unregisterListener(signalStrengthListener);
			// Clearing the field lets the next resume register again and makes refreshData fall
			// back to an empty reading.
			signalStrengthListener = null;
		}
	}

	@Override
	public void refreshData() {
		// The percent is null while paused or before the listener has stored a value. Then
		// progress is 0 and the text is empty; a reading of 63 gives progress 63 and text "63%".
		final Integer signalStrengthPercent = signalStrengthListener != null ? signalStrengthListener.signalStrengthPercent : null;
		progress = signalStrengthPercent == null ? 0 : signalStrengthPercent;
		progressText = signalStrengthPercent == null ? "" : progress + "%";
		left1 = StringUtil.fromHtml("<b>" + activity.getString(R.string.info_device_telephony_network_type) + "</b> "
				+ api.getNetworkType());
		left2 = StringUtil.fromHtml("<b>" + activity.getString(R.string.info_device_telephony_phone_type) + "</b> "
				+ api.getPhoneType());
		right1 = api.getNetworkOperatorName();
		right2 = api.getDataState();

		// Created once and reused; the click menu also uses this field for its APN entry.
		if (apnToggle == null)
			apnToggle = Toggles.getApnToggle(activity);

		// Reset on every refresh so that a warning disappears once its condition is gone.
		warningRes = null;
		warningResHelp = null;
		// Warnings are worked out only when the APN toggle reports itself available and its state
		// is off.
		if (apnToggle.isAvailable(false)) {
			StateData apnState = apnToggle.getStateData();
			if (!apnState.isOn()) {
				// A mobile-data setting of 0 picks the "data disabled" warning with the
				// open-settings toast; any other value picks the "APN disabled" warning with its
				// own help text.
				if (apnToggle.getMobileDataSettings() == 0) {
					warningRes = R.string.info_device_telephony_data_disabled;
					warningResHelp = R.string.toggle_apn_opensettings_toast;
				} else {
					warningRes = R.string.info_device_telephony_apn_disabled;
					warningResHelp = R.string.info_device_telephony_apn_disabled_help;
				}
			}
		}

	}

	@Override
	public void refreshView() {
		view.progress.setSecondaryProgress(progress);
		view.textProgress.setText(progressText);
		view.left1.setText(left1);
		view.left2.setText(left2);
		view.right1.setText(right1);
		view.right2.setText(right2);
		// GONE rather than INVISIBLE, so the row takes no space when there is nothing to warn
		// about.
		if (warningRes == null) {
			view.warning.setVisibility(View.GONE);
		} else {
			view.warning.setVisibility(View.VISIBLE);
			view.warning.setText(warningRes);
			// Attaches a click handler on the warning that shows the help text as a toast.
			if (warningResHelp != null)
				UIUtil.notifyToastClick(view.warning, warningResHelp, true);
		}
	}

	@Override
	public List<Tab> getPropertyItems(boolean forReport, boolean includeSensitive) {
		List<Tab> tabs = new LinkedList<PropertyDialog.Tab>();

		List<PropertyItem> telephonyItems = new LinkedList<PropertyItem>();
		// Sensitive entries are skipped in place, so the remaining items keep the same relative
		// order in both modes.
		if (includeSensitive)
			new PropertyItem(activity, R.string.mobile_device_id).value(api.getDeviceId())
					.help(R.string.mobile_device_id_help).add(telephonyItems);
		new PropertyItem(activity, R.string.mobile_device_software_version).value(api.getDeviceSoftwareVersion())
				.help(R.string.mobile_device_software_version_help).add(telephonyItems);
		if (includeSensitive)
			new PropertyItem(activity, R.string.mobile_cell_location).value(api.getCellLocation())
					.help(R.string.mobile_cell_location_help).setLong().add(telephonyItems);
		new PropertyItem(activity, R.string.mobile_data_activity).value(api.getDataActivity())
				.help(R.string.mobile_data_activity_help).add(telephonyItems);
		new PropertyItem(activity, R.string.mobile_data_state).value(api.getDataState()).help(R.string.mobile_data_state_help)
				.add(telephonyItems);

		if (includeSensitive) {
			new PropertyItem(activity, R.string.mobile_line1number).value(api.getLine1Number())
					.help(R.string.mobile_line1number_help).add(telephonyItems);
			new PropertyItem(activity, R.string.mobile_neighboring_cell_info).value(api.getNeighboringCellInfo())
					.help(R.string.mobile_neighboring_cell_info_help).setLong().add(telephonyItems);
		}

		new PropertyItem(activity, R.string.mobile_network_type).value(api.getNetworkType())
				.help(R.string.mobile_network_type_help).add(telephonyItems);
		new PropertyItem(activity, R.string.mobile_phone_type).value(api.getPhoneType()).help(R.string.mobile_phone_type_help)
				.add(telephonyItems);
		new PropertyItem(activity, R.string.mobile_network_countryiso).value(api.getNetworkCountryIso())
				.help(R.string.mobile_network_countryiso_help).add(telephonyItems);
		new PropertyItem(activity, R.string.mobile_network_operator).value(api.getNetworkOperator())
				.help(R.string.mobile_network_operator_help).add(telephonyItems);
		new PropertyItem(activity, R.string.mobile_network_operatorname).value(api.getNetworkOperatorName())
				.help(R.string.mobile_network_operatorname_help).add(telephonyItems);
		new PropertyItem(activity, R.string.mobile_sim_countryiso).value(api.getSimCountryIso())
				.help(R.string.mobile_sim_countryiso_help).add(telephonyItems);
		new PropertyItem(activity, R.string.mobile_sim_operator).value(api.getSimOperator()).help(R.string.mobile_sim_operator_help)
				.add(telephonyItems);
		new PropertyItem(activity, R.string.mobile_sim_operatorname).value(api.getSimOperatorName())
				.help(R.string.mobile_sim_operatorname_help).add(telephonyItems);
		if (includeSensitive)
			new PropertyItem(activity, R.string.mobile_sim_serial).value(api.getSimSerialNumber())
					.help(R.string.mobile_sim_serial_help).add(telephonyItems);
		new PropertyItem(activity, R.string.mobile_sim_state).value(api.getSimStateString()).help(R.string.mobile_sim_state_help)
				.add(telephonyItems);

		new PropertyItem(activity, R.string.mobile_voicemail_alphatag).value(api.getVoiceMailAlphaTag())
				.help(R.string.mobile_voicemail_alphatag_help).add(telephonyItems);
		new PropertyItem(activity, R.string.mobile_voicemail_number).value(api.getVoiceMailNumber())
				.help(R.string.mobile_voicemail_number_help).add(telephonyItems);

		new PropertyItem(activity, R.string.mobile_has_icccard).value(api.getHasIccCard()).help(R.string.mobile_has_icccard_help)
				.add(telephonyItems);
		new PropertyItem(activity, R.string.mobile_data_roaming).value(api.getDataRoaming())
				.help(R.string.mobile_data_roaming_help).add(telephonyItems);
		new PropertyItem(activity, R.string.mobile_is_network_roaming).value(api.getIsNetworkRoaming())
				.help(R.string.mobile_is_network_roaming_help).add(telephonyItems);

		// The telephony tab is always added first, even when only the non-sensitive entries are
		// present.
		tabs.add(new Tab(R.string.mobile_telephony, telephonyItems));

		// The mobile and WiMAX network tabs each appear only when the network API returns data for
		// that network; null means no tab.
		NetworkData networkData = ApiHandler.getNet(activity).getMobileNetworkData();
		if (networkData != null) {
			List<PropertyItem> networkItems = networkData.getPropertyItems();
			tabs.add(new Tab(R.string.network, networkItems));
		}

		NetworkData wimaxNetworkData = ApiHandler.getNet(activity).getWiMAXNetworkData();
		if (wimaxNetworkData != null) {
			List<PropertyItem> networkItems = wimaxNetworkData.getPropertyItems();
			tabs.add(new Tab(R.string.network_wimax, networkItems));
		}

		// Traffic counters for the statistics tab, taken from the telephony API.
		List<PropertyItem> statItems = new LinkedList<PropertyItem>();

		new PropertyItem(activity, R.string.stat_received_bytes).value(api.getReceivedBytes())
				.help(R.string.stat_received_bytes_help).add(statItems);
		new PropertyItem(activity, R.string.stat_received_packets).value(api.getReceivedPackets())
				.help(R.string.stat_received_packets_help).add(statItems);
		new PropertyItem(activity, R.string.stat_transmitted_bytes).value(api.getTransmittedBytes())
				.help(R.string.stat_transmitted_bytes_help).add(statItems);
		new PropertyItem(activity, R.string.stat_transmitted_packets).value(api.getTransmittedPackets())
				.help(R.string.stat_transmitted_packets_help).add(statItems);

		// The statistics tab is added only if at least one item ended up in the list.
		if (!statItems.isEmpty())
			tabs.add(new Tab(R.string.stat, statItems));

		return tabs;
	}

	/**
	 * Inflates the telephony layout into itself and keeps references to the progress, text and
	 * warning views that refreshView fills.
	 */
	public class TelephonyView extends LinearLayout {

		protected TextView textProgress;
		protected ProgressBar progress;

		protected TextView left1;
		protected TextView right1;
		protected TextView left2;
		protected TextView right2;

		protected TextView warning;

		public TelephonyView() {
			super(activity);

			LayoutInflater.from(activity).inflate(R.layout.item_info_device_telephony, this, true);

			textProgress = (TextView) findViewById(R.id.text_progress);
			progress = (ProgressBar) findViewById(R.id.progress);

			left1 = (TextView) findViewById(R.id.text_left1);
			right1 = (TextView) findViewById(R.id.text_right1);
			left2 = (TextView) findViewById(R.id.text_left2);
			right2 = (TextView) findViewById(R.id.text_right2);

			warning = (TextView) findViewById(R.id.warning);

			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final Actions actions = ApiHandler.getActions(activity);

					QuickAction qa = new QuickAction(activity);
					qa.addItem(new CategoryItem(activity.getString(R.string.category_change)));

					// The mobile-data toggle is offered only when Utils.getApi() returns more than
					// 7; the APN and WiMAX toggles are always passed to addToogleAction.
					if (Utils.getApi() > 7) {
						addToogleAction(qa, Toggles.getMobileDataToggle(activity), R.string.info_device_telephony_turn_mobile_data_off,
								R.string.info_device_telephony_turn_mobile_data_on);
					}

					addToogleAction(qa, apnToggle, R.string.info_device_telephony_turn_apn_off, R.string.info_device_telephony_turn_apn_on);
					addToogleAction(qa, Toggles.getWiMaxToggle(activity), R.string.info_device_telephony_turn_wimax_off, R.string.info_device_telephony_turn_wimax_on);

					// The "open" group lists the properties dialog followed by the wireless, APN,
					// roaming, data usage and operator settings screens, then the "settings" group
					// ends with the clear-long-click entry.
					qa.addItem(new CategoryItem(activity.getString(R.string.category_open)));
					qa.addItem(UIUtils.toItem(new PropertiesTask(activity, new PropertiesListener(activity), TelephonyInfo.this)));
					qa.addItem(UIUtil.toItem(activity, actions.getWirelessSettings()));
					qa.addItem(UIUtil.toItem(activity, actions.getApnSettings()));
					qa.addItem(UIUtil.toItem(activity, actions.getDataRomaingSettings()));
					qa.addItem(UIUtil.toItem(activity, actions.getDataUsageSettings()));
					qa.addItem(UIUtil.toItem(activity, actions.getNetworkOperatorSettings()));
					qa.addItem(new CategoryItem(activity.getString(R.string.category_settings)));
					addClearLongClickAction(qa);
					qa.show(v, true);
				}
			});

		}

	}

}
