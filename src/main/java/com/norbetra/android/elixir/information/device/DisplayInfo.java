/*
 * Shows a display card with brightness, resolution, density, screen timeout and rotation among the
 * device information entries, and backs both a properties dialog and a popup for changing
 * settings. The constructor fetches the DisplayApi and three toggles once. refreshData turns their
 * state into text fields, and refreshView writes them into the DisplayView made by getView, so
 * getView must come before refreshView. refreshView also shows a stay-awake warning worked out
 * during the previous refresh and then works it out again. Clicking the card opens a popup whose
 * items change the timeout, stay-awake, auto-brightness and auto-rotate settings, or open the
 * properties dialog and system screens.
 */
package com.norbetra.android.elixir.information.device;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.action.tasks.ToggleTask;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.PropertyAdapter;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.gui.SelectItemDialog;
import com.norbetra.android.elixir.information.DeviceInfo;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.DisplayApi;
import com.norbetra.android.elixir.version.data.DisplayData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.StayAwakeToggle7;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.popup.QuickAction;

import java.util.LinkedList;
import java.util.List;

public class DisplayInfo extends DeviceInfo {

	protected DisplayApi api;
	protected OnOffToggle autoBrightnessToggle;
	protected OnOffToggle autoRotateToggle;
	/**
	 * Read through getState rather than isOn, because it is compared with the multi-valued
	 * StayAwakeToggle7 states.
	 */
	protected Toggle stayAwakeToggle;

	protected int progress;
	protected CharSequence progressText;

	protected CharSequence left1;
	protected CharSequence right1;

	protected CharSequence left2;
	protected CharSequence right2;

	protected DisplayView view;

	protected Dialog dialog;

	/**
	 * String resource ids for the warning line and its click help; null means no warning. They are
	 * set at the end of one refreshView and used at the start of the next.
	 */
	protected Integer warningRes;
	protected Integer warningResHelp;

	public DisplayInfo(ActivityExt activity) {
		super(activity);
		api = ApiHandler.getDisplay(activity);
		autoBrightnessToggle = Toggles.getAutoBrightnessToggle(activity);
		autoRotateToggle = Toggles.getAutoRotateToggle(activity);
		stayAwakeToggle = Toggles.getStayAwakeToggle(activity, "");
	}

	@Override
	public void pause() {
		// Dismisses any dialog held in the dialog field when the entry is paused.
		UIUtils.dismissDialog(dialog);
	}

	@Override
	public String getId() {
		return "display";
	}

	@Override
	public boolean show() {
		return PreferencesUtil.getBoolean(activity, "deviceInfoShowDisplay", true);
	}

	@Override
	public String getName() {
		return activity.getString(R.string.info_device_display);
	}

	@Override
	public View getView() {
		view = new DisplayView();
		return view;
	}

	@Override
	public void refreshData() {
		boolean isAutoBrightnessOn = autoBrightnessToggle.isOn();
		// With auto-brightness on, the bar is full at 100 and the text shows the auto label.
		// Otherwise a brightness of 40 gives a bar at 40 and the text "40%".
		if (isAutoBrightnessOn) {
			progress = 100;
			progressText = activity.getText(R.string.auto);
		} else {
			progress = api.getBrightnessPercent();
			progressText = progress + "%";
		}
		// Resolution and density are read only on the first refresh, while left1 is still null,
		// and kept afterwards, for example "1080x1920" and "480 DPI". A later change shows only in
		// a new DisplayInfo.
		if (left1 == null) {
			DisplayData displayData = api.getDisplayData();
			left1 = StringUtil.fromHtml("<b>" + activity.getString(R.string.label_resolution) + "</b> "
					+ displayData.getWidthPixels() + "x" + displayData.getHeightPixels());
			left2 = StringUtil.fromHtml("<b>" + activity.getString(R.string.info_device_display_density) + "</b> "
					+ displayData.getDensityDpi() + " DPI");
		}
		// Timeout and rotation are read again on each refresh, since the popup can change both.
		right1 = StringUtil.fromHtml("<b>" + activity.getString(R.string.label_timeout) + "</b> "
				+ StringUtil.getTimeoutString(activity, api.getScreenOffTimeoutMs(), true, false, false));
		// Picks the rotation-on or rotation-off string according to the auto-rotate toggle's
		// state.
		right2 = StringUtil.getBooleanText(activity, autoRotateToggle.isOn(),
				R.string.info_device_display_rotation_on, R.string.info_device_display_rotation_off,
				"auto-rotate", "no rotate");
	}

	@Override
	public void refreshView() {
		view.progress.setSecondaryProgress(progress);
		view.textProgress.setText(progressText);
		UIUtil.setTextOrHide(view.left1, left1);
		UIUtil.setTextOrHide(view.left2, left2);
		UIUtil.setTextOrHide(view.right1, right1);
		UIUtil.setTextOrHide(view.right2, right2);

		// The warning shown now is the one decided at the end of the previous refreshView, so the
		// first refresh after construction never shows it.
		if (warningRes == null) {
			view.warning.setVisibility(View.GONE);
		} else {
			view.warning.setVisibility(View.VISIBLE);
			view.warning.setText(warningRes.intValue());
			// A click on the warning goes to UIUtil.notifyToastClick with the help string id.
			UIUtil.notifyToastClick(view.warning, warningResHelp, true);
		}
		// Cleared before being worked out again. If stay-awake leaves the always state between
		// refreshes, the next refresh still shows the old warning, and the one after that hides
		// it.
		warningRes = null;
		warningResHelp = null;

		// Shown on the next refresh
		if (stayAwakeToggle.getState() == StayAwakeToggle7.STATE_ALWAYS) {
			warningRes = R.string.info_device_display_stayawake_always;
			warningResHelp = R.string.info_device_display_stayawake_always_help;
		}
	}

	@Override
	public List<PropertyDialog.Tab> getPropertyItems(boolean forReport, boolean includeSensitive) {
		DisplayData displayData = api.getDisplayData();

		List<PropertyAdapter.PropertyItem> items = new LinkedList<PropertyAdapter.PropertyItem>();
		// Starts from the rows that DisplayData builds itself, then appends four settings rows.
		items.addAll(displayData.getPropertyItems());

		// Fetches a fresh auto-rotate toggle here instead of using the autoRotateToggle field.
		new PropertyAdapter.PropertyItem(activity, R.string.display_accelerometer_rotation).value(
				StringUtil.getYesNoText(activity, Toggles.getAutoRotateToggle(activity).isOn())).help(
				R.string.display_accelerometer_rotation_help).add(items);
		new PropertyAdapter.PropertyItem(activity, R.string.display_dim_screen).value(api.getDimScreen()).help(
				R.string.display_dim_screen_help).add(items);
		new PropertyAdapter.PropertyItem(activity, R.string.display_screen_brightness_mode).value(
				api.getScreenBrightnessMode()).help(R.string.display_screen_brightness_mode_help).add(items);
		new PropertyAdapter.PropertyItem(activity, R.string.display_screen_off_timeout).value(
				api.getScreenOffTimeout()).help(R.string.display_screen_off_timeout_help).add(items);

		List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();
		tabs.add(new PropertyDialog.Tab(R.string.information, items));

		return tabs;
	}

	/**
	 * Pairs a stay-awake state constant with its label; toString returns only the label, so the
	 * item prints as its text.
	 */
	public static class StayAwakeValue {
		protected int value;
		protected String label;

		public StayAwakeValue(int value, String label) {
			this.value = value;
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	/**
	 * Non-static because toString needs the activity's strings. A value of -1 prints as the never
	 * string, and any other value is formatted as a time span; for example, 300000 is five
	 * minutes.
	 */
	public class TimeoutValue {
		protected int millis;

		public TimeoutValue(int millis) {
			this.millis = millis;
		}

		@Override
		public String toString() {
			return millis == -1 ? activity.getString(R.string.never) : StringUtil.getTimeString(activity, Long
					.valueOf(millis), true, false, true, 3);
		}
	}

	/**
	 * Follows the same layout pattern as the CPU card, plus a warning TextView that refreshView
	 * shows or hides.
	 */
	public class DisplayView extends LinearLayout {

		protected TextView textProgress;
		protected ProgressBar progress;
		protected TextView left1;
		protected TextView left2;
		protected TextView right1;
		protected TextView right2;
		protected TextView warning;

		public DisplayView() {
			super(activity);
			LayoutInflater.from(activity).inflate(R.layout.item_info_device_display, this, true);

			textProgress = (TextView) this.findViewById(R.id.text_progress);
			progress = (ProgressBar) this.findViewById(R.id.progress);
			left1 = (TextView) this.findViewById(R.id.text_left1);
			left2 = (TextView) this.findViewById(R.id.text_left2);
			right1 = (TextView) this.findViewById(R.id.text_right1);
			right2 = (TextView) this.findViewById(R.id.text_right2);
			warning = (TextView) this.findViewById(R.id.warning);

			this.setOnClickListener(new OnClickListener() {
				public void onClick(final View v) {
					// The popup runs in this order: the change category (brightness, timeout,
					// stay-awake and two toggles), then the open category, then settings.
					Actions actions = ApiHandler.getActions(activity);
					QuickAction qa = new QuickAction(activity);

					qa.addItem(new CategoryItem(activity.getString(R.string.category_change)));
					qa.addItem(UIUtil.toItem(activity, MyActions.getBrightness(activity)));
					qa.addItem(new TextItem(activity.getString(R.string.info_device_display_change_timeout),
							new OnClickListener() {
								public void onClick(View v) {
									// The choices are 15 s, 30 s, and 1, 5, 10, 30 and 60 minutes,
									// all in milliseconds, then -1 for never. The chosen millis go
									// straight to api.setScreenOffTimeout.
									List<TimeoutValue> values = new LinkedList<TimeoutValue>();
									values.add(new TimeoutValue(15000));
									values.add(new TimeoutValue(30000));
									values.add(new TimeoutValue(60000));
									values.add(new TimeoutValue(5 * 60000));
									values.add(new TimeoutValue(10 * 60000));
									values.add(new TimeoutValue(30 * 60000));
									values.add(new TimeoutValue(60 * 60000));
									values.add(new TimeoutValue(-1));

									SelectItemDialog.showDialog(activity, R.string.info_device_display_change_timeout,
											values, new SelectItemDialog.SelectItemListener<TimeoutValue>() {
												public void itemSelected(int position, TimeoutValue item) {
													// This only stores the value through the API; the
													// card text changes when refreshData next reads
													// getScreenOffTimeoutMs.
													api.setScreenOffTimeout(item.millis);
												}
											});

								}
							}));
					qa.addItem(new TextItem(activity.getString(R.string.info_device_display_change_stayawake),
							new OnClickListener() {
								public void onClick(View v) {
									List<StayAwakeValue> values = new LinkedList<StayAwakeValue>();
									// Listed from "always" down to "never".
									values.add(new StayAwakeValue(StayAwakeToggle7.STATE_ALWAYS, activity
											.getString(R.string.toggle_stayawake_always_option)));
									values.add(new StayAwakeValue(StayAwakeToggle7.STATE_CHARGE, activity
											.getString(R.string.toggle_stayawake_charge_option)));
									values.add(new StayAwakeValue(StayAwakeToggle7.STATE_AC, activity
											.getString(R.string.toggle_stayawake_ac_option)));
									values.add(new StayAwakeValue(StayAwakeToggle7.STATE_USB, activity
											.getString(R.string.toggle_stayawake_usb_option)));
									values.add(new StayAwakeValue(StayAwakeToggle7.STATE_NEVER, activity.getString(R.string.never)));

									SelectItemDialog.showDialog(activity, R.string.info_device_display_change_stayawake,
											values, new SelectItemDialog.SelectItemListener<StayAwakeValue>() {
												public void itemSelected(int position, StayAwakeValue item) {
													// Applies the chosen state through a new ToggleTask
													// on a freshly fetched stay-awake toggle, with the
													// constant boxed as an Integer.
													new ToggleTask(activity, "", Toggles.getStayAwakeToggle(
															activity, ""), Integer.valueOf(item.value)).execute();
												}
											});

								}
							}));
					// For each toggle, the inherited helper gets the turn-off string before the
					// turn-on string.
					addToogleAction(qa, autoBrightnessToggle, R.string.info_device_display_turn_autobrightness_off,
							R.string.info_device_display_turn_autobrightness_on);
					addToogleAction(qa, autoRotateToggle, R.string.info_device_display_turn_autorotate_off,
							R.string.info_device_display_turn_autorotate_on);

					qa.addItem(new CategoryItem(activity.getString(R.string.category_open)));
					// Opens the properties dialog, which is filled from this DisplayInfo's
					// getPropertyItems.
					qa.addItem(UIUtils.toItem(new DeviceInfo.PropertiesTask(activity,
							new PropertyDialog.PropertiesListener(activity), DisplayInfo.this)));
					qa.addItem(UIUtil.toItem(activity, MyActions.getWallpaper(activity)));
					qa.addItem(UIUtil.toItem(activity, actions.getDisplaySettings()));

					qa.addItem(new CategoryItem(activity.getString(R.string.category_settings)));
					// As in the CPU card, the settings category holds only the item added by
					// addClearLongClickAction.
					addClearLongClickAction(qa);

					qa.show(v, true);
				}
			});
		}
	}

}
