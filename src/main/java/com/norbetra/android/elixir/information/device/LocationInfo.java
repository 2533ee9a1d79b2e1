/*
 * Shows a location card in the device information list: a GPS on/off bar with its label, the last
 * known latitude, longitude, accuracy and provider, and a tap menu of actions. refreshData reads
 * the GPS toggle state and the location API into the CharSequence fields, and refreshView copies
 * them into the LocationView that getView built, so getView must run before refreshView.
 * getPropertyItems builds the tabs for the properties dialog. AddressTask looks up addresses for a
 * location in the background and shows them in a dialog kept in the shared dialog field, which
 * pause closes.
 */
package com.norbetra.android.elixir.information.device;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.PropertyAdapter;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.information.DeviceInfo;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.LocationApi;
import com.norbetra.android.elixir.version.data.AddressData;
import com.norbetra.android.elixir.version.data.GpsSatelliteData;
import com.norbetra.android.elixir.version.data.LocationData;
import com.norbetra.android.elixir.version.data.LocationProviderData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.IntentUtils;

import java.util.LinkedList;
import java.util.List;

public class LocationInfo extends DeviceInfo {

	/**
	 * Address dialog opened by AddressTask, kept here so pause can close it.
	 */
	protected Dialog dialog;

	protected LocationView view;

	protected LocationApi api;

	/**
	 * GPS toggle, built on the first refreshData and reused by later refreshes and by the turn
	 * on/off entry of the tap menu.
	 */
	protected OnOffToggle toggle;

	/**
	 * Either 100 or 0, so the bar is full when GPS is on and empty when it is off, never a
	 * fraction.
	 */
	protected int progress;
	protected CharSequence progressText;

	/**
	 * Text prepared by refreshData for the four corner labels; refreshView copies each one into
	 * the TextView of the same name in LocationView.
	 */
	protected CharSequence left1;
	protected CharSequence left2;
	protected CharSequence right1;
	protected CharSequence right2;

	public LocationInfo(ActivityExt activity) {
		super(activity);
		api = ApiHandler.getLocation(activity);
	}

	@Override
	public void pause() {
		UIUtils.dismissDialog(dialog);
	}

	@Override
	public String getId() {
		return "location";
	}

	@Override
	public boolean show() {
		return PreferencesUtil.getBoolean(activity, "deviceInfoShowLocation", true);
	}

	@Override
	public String getName() {
		return activity.getString(R.string.info_device_location);
	}

	@Override
	public View getView() {
		view = new LocationView();
		return view;
	}

	@Override
	public void refreshData() {
		// Built on first use and then kept, so each later refresh only reads its current state.
		if (toggle == null)
			toggle = Toggles.getGpsToggle(activity);
		StateData stateData = toggle.getStateData();

		// May be null when no fix is known; each labelled line below then shows "-" after its bold
		// caption, and the provider label becomes an empty string.
		LocationData data = api.getLastKnownLocation();

		progress = stateData.isOn() ? 100 : 0;
		progressText = stateData.label;

		left1 = StringUtil
				.fromHtml("<b>" + activity.getString(R.string.info_device_location_latitude) + "</b> "
						+ (data != null ? data.getLatitudeString() : "-"));
		left2 = StringUtil.fromHtml("<b>" + activity.getString(R.string.info_device_location_longitude)
				+ "</b> " + (data != null ? data.getLongitudeString() : "-"));
		right1 = StringUtil.fromHtml("<b>" + activity.getString(R.string.info_device_location_accuracy)
				+ "</b> " + (data != null ? data.getAccuracyString() : "-"));
		// Plain text, unlike the three HTML-formatted labels above.
		right2 = (data != null ? data.getProviderName() : "");
	}

	@Override
	public void refreshView() {
		// Uses the view from getView; calling this before getView would dereference a null view.
		view.progress.setSecondaryProgress(progress);
		view.textProgress.setText(progressText);
		UIUtil.setTextOrHide(view.left1, left1);
		UIUtil.setTextOrHide(view.left2, left2);
		UIUtil.setTextOrHide(view.right1, right1);
		UIUtil.setTextOrHide(view.right2, right2);
	}

	@Override
	public List<PropertyDialog.Tab> getPropertyItems(boolean forReport, boolean includeSensitive) {
		// Tabs come out in a fixed order: one Information tab with time to first fix and the
		// mock-location setting, then a satellites tab only if at least one satellite is reported,
		// then one tab per location provider. For example, two satellites and providers gps and
		// network give four tabs, the last two titled [gps] and [network].
		List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();

		List<PropertyAdapter.PropertyItem> informationItems = new LinkedList<PropertyAdapter.PropertyItem>();
		new PropertyAdapter.PropertyItem(activity, R.string.location_time_to_first_fix)
				.value(api.getGpsTimeToFirstFix())
				.help(R.string.location_time_to_first_fix_help)
				.add(informationItems);
		new PropertyAdapter.PropertyItem(activity, R.string.location_allow_mock_location)
				.value(api.getAllowMockLocation())
				.help(R.string.location_allow_mock_location_help)
				.add(informationItems);
		tabs.add(new PropertyDialog.Tab(R.string.information, informationItems));

		List<GpsSatelliteData> satelliteData = api.getGpsSatelliteData();
		if (!satelliteData.isEmpty()) {
			List<PropertyAdapter.PropertyItem> satelliteItems = new LinkedList<PropertyAdapter.PropertyItem>();
			for (GpsSatelliteData satellite : satelliteData)
				new PropertyAdapter.PropertyItem(activity, "", satellite.getPropertyItems(), false).add(satelliteItems);
			tabs.add(new PropertyDialog.Tab(R.string.location_satellites, satelliteItems));
		}

		List<LocationProviderData> providerData = api.getProviderData();
		for (LocationProviderData provider : providerData)
			tabs.add(new PropertyDialog.Tab("[" + provider.getName() + "]", provider
					.getPropertyItems(includeSensitive)));

		return tabs;
	}

	/**
	 * Card layout inflated from item_info_device_location. refreshView fills its fields, and a tap
	 * opens a QuickAction menu grouped into change, open and settings sections.
	 */
	public class LocationView extends LinearLayout {

		protected TextView textProgress;
		protected ProgressBar progress;
		protected TextView left1;
		protected TextView left2;
		protected TextView right1;
		protected TextView right2;

		public LocationView() {
			super(activity);
			LayoutInflater.from(activity).inflate(R.layout.item_info_device_location, this, true);
			textProgress = (TextView) findViewById(R.id.text_progress);
			progress = (ProgressBar) findViewById(R.id.progress);
			left1 = (TextView) findViewById(R.id.text_left1);
			left2 = (TextView) findViewById(R.id.text_left2);
			right1 = (TextView) findViewById(R.id.text_right1);
			right2 = (TextView) findViewById(R.id.text_right2);
			setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Actions actions = ApiHandler.getActions(activity);

					QuickAction qa = new QuickAction(activity);
					qa.addItem(new CategoryItem(activity.getString(R.string.category_change)));
					// Uses the toggle built by refreshData; the two string ids label the turn-off
					// and turn-on choices.
					addToogleAction(qa, toggle, R.string.info_device_location_turn_off, R.string.info_device_location_turn_on);
					for (final LocationProviderData provider : api.getProviderData()) {
						// Only providers that are enabled and can take an update request get an
						// entry; tapping it asks that provider for a fresh location.
						if (provider.isEnabled() && provider.canRequestLocationUpdate()) {
							qa.addItem(new TextItem(activity.getString(R.string.info_device_location_update,
									provider.getName()), new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									provider.requestLocationUpdate();
								}
							}));
						}
					}

					qa.addItem(new CategoryItem(activity.getString(R.string.category_open)));
					qa.addItem(UIUtils.toItem(new PropertiesTask(activity, new PropertyDialog.PropertiesListener(activity),
							LocationInfo.this)));
					qa.addItem(UIUtil.toItem(activity, actions.getLocationSourceSettings()));
					// Read again at tap time rather than reusing the values from refreshData, so
					// the map and address entries use the newest fix; both entries are left out
					// when there is none.
					LocationData data = api.getLastKnownLocation();
					if (data != null) {
						qa.addItem(UIUtil.toItem(activity.getString(R.string.info_device_location_view),
								IntentUtils.generateViewGeoCoord(data.getLatitude(), data.getLongitude())));

						// The address entry appears only if the API reports it can turn a location
						// into addresses.
						if (api.canReturnAddress())
							qa.addItem(UIUtils.toItem(new AddressTask(data)));
					}

					qa.addItem(new CategoryItem(activity.getString(R.string.category_settings)));
					addClearLongClickAction(qa);

					qa.show(v, true);
				}
			});
		}
	}

	/**
	 * Looks up the addresses for one location in the background and shows them as tabs in a
	 * PropertyDialog; the task acts as its own listener.
	 */
	public class AddressTask extends AsyncTaskExt<Void, List<AddressData>>
			implements AsyncTaskExt.AsyncTaskExtListener<Void, List<AddressData>> {

		protected LocationData location;

		public AddressTask(LocationData location) {
			super(activity, activity.getString(R.string.info_device_location_address_show), null, true);
			this.location = location;
			// Makes the pre- and post-execute callbacks below run on this same object.
			listener = this;
		}

		@Override
		public void onTaskPreExecute(AsyncTaskExt<Void, List<AddressData>> task) {
		}

		@Override
		protected List<AddressData> executeInBackground() throws Exception {
			// Runs in the background step of the task; its return value arrives as result in
			// onTaskPostExecute.
			return api.getAddress(location);
		}

		@Override
		public void onTaskPostExecute(AsyncTaskExt<Void, List<AddressData>> task, List<AddressData> result,
				Throwable error) {
			if (result != null && result.size() > 0) {
				List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();
				// Tabs are numbered from 1, so three addresses give three tabs titled with the
				// address label followed by 1, 2 and 3 in brackets.
				int index = 0;
				for (AddressData address : result) {
					index++;
					tabs.add(new PropertyDialog.Tab("[" + context.getString(R.string.address) + " " + index + "]",
							address.getPropertyItems()));
				}
				// Stored in the outer dialog field so pause can dismiss it.
				LocationInfo.this.dialog = new PropertyDialog(activity, context.getString(R.string.address), tabs);
				LocationInfo.this.dialog.show();
			} else
				UIUtils.notifyToast(context, R.string.info_device_location_address_error, false);
		}
	}

}
