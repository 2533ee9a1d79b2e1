/*
 * Shows a CPU usage card among the device information entries and supplies the rows for its
 * properties dialog. The constructor fetches a CpuApi once. refreshData reads CPU times and the
 * current frequency into text fields, and refreshView copies those fields into the widgets of the
 * CpuView that getView built. Because refreshView dereferences view, getView must run before it,
 * and refreshData should run first so the fields hold values. Clicking the card opens a popup with
 * an open category (properties dialog and system screens) and a settings category.
 */
package com.norbetra.android.elixir.information.device;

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
import com.norbetra.android.elixir.information.device.cpu.CpuInfoData;
import com.norbetra.android.elixir.information.device.cpu.CpuTimes;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.CpuApi;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class CpuInfo extends DeviceInfo {

	/**
	 * Obtained once per instance from ApiHandler; every CPU figure in this class comes through it.
	 */
	protected CpuApi api;

	/**
	 * Overall CPU load as a whole percent, drawn as the bar's secondary progress; 0 until
	 * refreshData runs.
	 */
	protected int progress;
	protected CharSequence progressText;

	/**
	 * Cell texts filled by refreshData and drawn by refreshView: left1 is system, right1 is user,
	 * left2 is I/O wait and right2 is frequency.
	 */
	protected CharSequence left1;
	protected CharSequence right1;

	protected CharSequence left2;
	protected CharSequence right2;

	public CpuInfo(ActivityExt activity) {
		super(activity);
		api = ApiHandler.getCpu(activity);
	}

	@Override
	public boolean show() {
		return PreferencesUtil.getBoolean(activity, "deviceInfoShowCpu", true);
	}

	@Override
	public String getId() {
		return "cpu";
	}

	@Override
	public String getName() {
		return activity.getString(R.string.info_device_cpu);
	}

	/**
	 * Replaced on each getView call, so refreshView updates only the most recently created card.
	 */
	protected CpuView view;

	@Override
	public View getView() {
		view = new CpuView();
		return view;
	}

	@Override
	public void refreshData() {
		CpuTimes times = api.getCpuTimes();

		progress = times.getPercent();
		// Derived from the same number, so a load of 42 gives the text "42%".
		progressText = progress + "%";
		// Each cell is a bold label followed by a percentage, so a user share of 12 renders as the
		// bold user label then "12%".
		right1 = StringUtil.fromHtml("<b>" + activity.getString(R.string.running_data_top_user) + "</b> "
				+ times.getUserPercent() + "%");
		left2 = StringUtil.fromHtml("<b>" + activity.getString(R.string.running_data_top_iowait) + "</b> "
				+ times.getIOWaitPercent() + "%");
		left1 = StringUtil.fromHtml("<b>" + activity.getString(R.string.running_data_top_system) + "</b> "
				+ times.getSystemPercent() + "%");

		// Uses the same helper and argument as the current-frequency row in getPropertyItems, so
		// the card and the dialog format the frequency alike.
		right2 = StringUtil.getFreqString(api.getCurrentFreq(), 1);
	}

	@Override
	public void refreshView() {
		view.progress.setSecondaryProgress(progress);
		view.textProgress.setText(progressText);
		// coalesce turns a null field into an empty string before it reaches the TextView.
		view.left1.setText(Utils.coalesce(left1, ""));
		view.left2.setText(Utils.coalesce(left2, ""));
		view.right1.setText(Utils.coalesce(right1, ""));
		view.right2.setText(Utils.coalesce(right2, ""));
	}

	@Override
	public List<PropertyDialog.Tab> getPropertyItems(boolean forReport, boolean includeSensitive) {
		List<PropertyAdapter.PropertyItem> items = new LinkedList<PropertyAdapter.PropertyItem>();

		CpuInfoData cpuInfo = api.getCpuInfo();
		Long freq = api.getCurrentFreq();

		new PropertyAdapter.PropertyItem(activity, R.string.cpu_processor).setLong().value(cpuInfo.processor).add(items);
		new PropertyAdapter.PropertyItem(activity, R.string.cpu_freq_range).value(api.getFreqRange())
				.help(R.string.cpu_freq_range_help).add(items);
		// The current-frequency row is skipped when the API returns null; the other rows are added
		// unconditionally.
		if (freq != null)
			new PropertyAdapter.PropertyItem(activity, R.string.cpu_cur_freq).value(StringUtil.getFreqString(freq, 1))
					.help(R.string.cpu_cur_freq_help).add(items);
		new PropertyAdapter.PropertyItem(activity, R.string.cpu_bogomips).value(cpuInfo.bogomips)
				.help(R.string.cpu_bogomips_help).add(items);
		// Two rows share this label but differ in help text: this one shows
		// api.getAvailableCores(), the next one api.getAvailableProcessors().
		new PropertyAdapter.PropertyItem(activity, R.string.cpu_available_processors).value(api.getAvailableCores())
				.help(R.string.cpu_available_processors_help).add(items);
		new PropertyAdapter.PropertyItem(activity, R.string.cpu_available_processors)
				.value(api.getAvailableProcessors()).help(R.string.cpu_available_processors_vm_help).add(items);

		List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();
		// All rows go into a single tab; forReport and includeSensitive do not change the result
		// here.
		tabs.add(new PropertyDialog.Tab(R.string.information, items));

		return tabs;
	}

	/**
	 * Inner class so it can reach the enclosing activity and pass CpuInfo.this to the properties
	 * task.
	 */
	public class CpuView extends LinearLayout {

		protected TextView textProgress;
		protected ProgressBar progress;
		protected TextView left1;
		protected TextView right1;
		protected TextView left2;
		protected TextView right2;

		public CpuView() {
			super(activity);
			// Inflates the layout into this view with attach set to true, so the findViewById
			// lookups below find the card's widgets.
			LayoutInflater.from(activity).inflate(R.layout.item_info_device_cpu, this, true);

			textProgress = (TextView) this.findViewById(R.id.text_progress);
			progress = (ProgressBar) this.findViewById(R.id.progress);
			left1 = (TextView) this.findViewById(R.id.text_left1);
			right1 = (TextView) this.findViewById(R.id.text_right1);
			left2 = (TextView) this.findViewById(R.id.text_left2);
			right2 = (TextView) this.findViewById(R.id.text_right2);

			this.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// The popup and its actions are built anew on each click.
					Actions actions = ApiHandler.getActions(activity);
					QuickAction qa = new QuickAction(activity);

					qa.addItem(new CategoryItem(activity.getString(R.string.category_open)));
					qa.addItem(UIUtils.toItem(new DeviceInfo.PropertiesTask(activity,
							new PropertyDialog.PropertiesListener(activity), CpuInfo.this)));
					qa.addItem(UIUtil.toItem(activity, actions.getPowerUsageSummary()));
					qa.addItem(UIUtil.toItem(activity, actions.getManageApplications()));
					qa.addItem(UIUtil.toItem(activity, actions.getUsageStatistics()));

					qa.addItem(new CategoryItem(activity.getString(R.string.category_settings)));
					// The settings category holds only the item added by the inherited
					// addClearLongClickAction.
					addClearLongClickAction(qa);

					qa.show(v, true);
				}

			});
		}

	}

}
