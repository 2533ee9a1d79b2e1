/*
 * Presents battery level, voltage, current, temperature and status as a device-info card, plus a
 * property list. The card also shows a warning line when stay-awake is set to always. refreshData
 * reads a BatteryData snapshot and the current in mA into cached fields, and refreshView copies
 * them into the BatteryView that getView builds and shows or hides the warning. getPropertyItems
 * queries the API again for its single tab. The card's click popup offers a stay-awake picker that
 * applies the chosen value through a ToggleTask.
 */
package com.norbetra.android.elixir.information.device;

import android.os.BatteryManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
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
import com.norbetra.android.elixir.version.api.BatteryApi;
import com.norbetra.android.elixir.version.data.BatteryData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.StayAwakeToggle7;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.popup.QuickAction;

import java.util.LinkedList;
import java.util.List;

public class BatteryInfo extends DeviceInfo {

    protected BatteryApi api;
    /**
     * Stay-awake toggle fetched once; refreshData compares its state with STATE_ALWAYS to decide
     * whether to raise the warning.
     */
    protected Toggle stayAwakeToggle;

    protected int progress;
    protected CharSequence progressText;
    protected CharSequence left1;
    protected CharSequence right1;
    protected CharSequence left2;
    protected CharSequence right2;
    /**
     * String resources for the warning line and its help text; a null warningRes means no warning
     * is shown.
     */
    protected Integer warningRes;
    protected Integer warningResHelp;

    protected BatteryView view;

    public BatteryInfo(ActivityExt activity) {
	super(activity);
	api = ApiHandler.getBattery(activity);
	stayAwakeToggle = Toggles.getStayAwakeToggle(activity, "");
    }

    @Override
    public boolean isAvailable() {
	// The card is available only when the API returns battery data; refreshData relies on this
	// when it dereferences the snapshot without a check.
	return super.isAvailable() && (api.getData() != null);
    }

    @Override
    public boolean show() {
	return PreferencesUtil.getBoolean(activity, "deviceInfoShowBattery", true);
    }

    @Override
    public String getId() {
	return "battery";
    }

    @Override
    public String getName() {
	return activity.getString(R.string.info_device_battery);
    }

    @Override
    public View getView() {
	view = new BatteryView();
	return view;
    }

    @Override
    public void refreshData() {
	BatteryData data = api.getData();
	// The current can be null, and the lines below then show a dash.
	Integer current = api.getCurrentInMA();

	progress = data.getLevelPercent();
	// A level of -1 is shown as a dash rather than -1%; a level of 42, for example, gives 42%.
	progressText = progress == -1 ? "-" : progress + "%";

	left1 = StringUtil.fromHtml("<b>" + activity.getString(R.string.info_device_battery_voltage) + "</b> "
		+ data.getVoltage());
	// A null current prints a dash; a value of 350 prints 350 mA.
	left2 = StringUtil.fromHtml("<b>" + activity.getString(R.string.info_device_battery_current) + "</b> "
		+ (current == null ? "-" : (current + " mA")));
	right1 = StringUtil.fromHtml("<b>" + activity.getString(R.string.info_device_battery_temperature) + "</b> "
		+ StringUtil.getTemperatureString(activity, data.getTemperature(), 6));
	right2 = data.getStatusString();

	// Both warning fields are cleared first, so a warning from an earlier refresh disappears once
	// stay-awake is no longer set to always.
	warningRes = null;
	warningResHelp = null;
	if (stayAwakeToggle.getState() == StayAwakeToggle7.STATE_ALWAYS) {
	    warningRes = R.string.info_device_display_stayawake_always;
	    warningResHelp = R.string.info_device_display_stayawake_always_help;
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
	// A null warningRes hides the line. Otherwise the text is set and the line is passed to
	// UIUtil.notifyToastClick with the help resource.
	if (warningRes == null)
	    view.warning.setVisibility(View.GONE);
	else {
	    view.warning.setVisibility(View.VISIBLE);
	    view.warning.setText(warningRes.intValue());
	    UIUtil.notifyToastClick(view.warning, warningResHelp, true);
	}
    }

    @Override
    public List<PropertyDialog.Tab> getPropertyItems(boolean forReport, boolean includeSensitive) {
	// Data and current are read again here and each is null-checked, unlike in refreshData.
	BatteryData data = api.getData();
	Integer current = api.getCurrentInMA();

	List<PropertyAdapter.PropertyItem> items = new LinkedList<PropertyAdapter.PropertyItem>();
	if (data != null)
	    items.addAll(data.getPropertyItems());
	if (current != null)
	    new PropertyAdapter.PropertyItem(activity, R.string.battery_current).value(current + " mA").help(R.string.battery_current_help)
		    .add(items);
	// The uptime and stay-on entries are added whether or not battery data was present.
	new PropertyAdapter.PropertyItem(activity, R.string.battery_uptime).value(api.getUptimeStringFromBoot(false, false))
		.help(R.string.battery_uptime_help).add(items);
	new PropertyAdapter.PropertyItem(activity, R.string.battery_realuptime).value(api.getRealUptimeStringFromBoot(false, false))
		.help(R.string.battery_realuptime_help).add(items);
	new PropertyAdapter.PropertyItem(activity, R.string.battery_stay_on_while_plugged_in).value(api.getStayOnWhilePluggedIn())
		.setLong().help(R.string.battery_stay_on_while_plugged_in_help).add(items);

	List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();
	tabs.add(new PropertyDialog.Tab(R.string.information, items));
	return tabs;
    }

    public class BatteryView extends LinearLayout {

	protected TextView textProgress;
	protected ProgressBar progress;
	protected TextView left1;
	protected TextView right1;
	protected TextView left2;
	protected TextView right2;
	protected TextView warning;

	public BatteryView() {
	    super(activity);
	    LayoutInflater.from(activity).inflate(R.layout.item_info_device_battery, this, true);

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
		    Actions actions = ApiHandler.getActions(activity);

		    QuickAction qa = new QuickAction(activity);

		    qa.addItem(new CategoryItem(activity.getString(R.string.category_change)));
		    // This entry opens a selection dialog rather than toggling directly, because
		    // stay-awake has five possible values to choose from.
		    qa.addItem(new TextItem(activity.getString(R.string.info_device_display_change_stayawake),
			    new OnClickListener() {

				@Override
				public void onClick(View v) {
				    // Options are listed in this order. The charge option combines the AC and USB
				    // plug flags with a bitwise OR, so 1 | 2 gives 3 and covers either source.
				    List<DisplayInfo.StayAwakeValue> values = new LinkedList<DisplayInfo.StayAwakeValue>();
				    values.add(new DisplayInfo.StayAwakeValue(StayAwakeToggle7.STATE_ALWAYS, activity.getString(R.string.toggle_stayawake_always_option)));
				    values.add(new DisplayInfo.StayAwakeValue(BatteryManager.BATTERY_PLUGGED_AC | BatteryManager.BATTERY_PLUGGED_USB, activity
					    .getString(R.string.toggle_stayawake_charge_option)));
				    values.add(new DisplayInfo.StayAwakeValue(BatteryManager.BATTERY_PLUGGED_AC, activity
					    .getString(R.string.toggle_stayawake_ac_option)));
				    values.add(new DisplayInfo.StayAwakeValue(BatteryManager.BATTERY_PLUGGED_USB, activity
					    .getString(R.string.toggle_stayawake_usb_option)));
				    values.add(new DisplayInfo.StayAwakeValue(StayAwakeToggle7.STATE_NEVER, activity.getString(R.string.never)));
				    SelectItemDialog.showDialog(activity, R.string.info_device_display_change_stayawake, values,
					    new SelectItemDialog.SelectItemListener<DisplayInfo.StayAwakeValue>() {

						@Override
						public void itemSelected(int which, DisplayInfo.StayAwakeValue item) {
						    // Applies the picked option's value through a stay-awake toggle
						    // obtained at selection time, not through the stayAwakeToggle field.
						    new ToggleTask(activity, "", Toggles.getStayAwakeToggle(activity, ""), item.value)
							    .execute();
						}
					    });

				}
			    }));

		    qa.addItem(new CategoryItem(activity.getString(R.string.category_open)));
		    // The properties entry runs a PropertiesTask that is given this BatteryInfo as its
		    // source.
		    qa.addItem(UIUtils.toItem(new PropertiesTask(activity, new PropertyDialog.PropertiesListener(activity), BatteryInfo.this)));
		    // The remaining open entries are screens taken from the Actions provider, added in
		    // this order.
		    qa.addItem(UIUtil.toItem(activity, actions.getPowerUsageSummary()));
		    qa.addItem(UIUtil.toItem(activity, actions.getBatteryHistory()));
		    qa.addItem(UIUtil.toItem(activity, actions.getBatteryInfo()));
		    qa.addItem(UIUtil.toItem(activity, actions.getManageApplications()));
		    qa.addItem(UIUtil.toItem(activity, actions.getUsageStatistics()));

		    qa.addItem(new CategoryItem(activity.getString(R.string.category_settings)));
		    addClearLongClickAction(qa);

		    qa.show(v, true);
		}
	    });

	}
    }

}
