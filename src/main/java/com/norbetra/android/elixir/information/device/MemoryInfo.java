/*
 * Shows a memory card in the device information list, with a bar and percentage for free memory,
 * the total, and the current free amount, plus a tap menu. refreshData reads a MemInfoData
 * snapshot into the fields, and refreshView copies them into the MemoryView that getView built.
 * getPropertyItems offers two tabs: one from the activity API's memory data and one from a
 * /proc/meminfo snapshot.
 */
package com.norbetra.android.elixir.information.device;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.information.DeviceInfo;
import com.norbetra.android.elixir.information.device.memory.MemInfoData;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ActivityApi;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class MemoryInfo extends DeviceInfo {

	protected MemoryView view;

	protected ActivityApi api;

	/**
	 * Free memory in percent, or -1 when no value is available; it may be inverted to show used
	 * memory instead.
	 */
	protected int progress;
	protected CharSequence progressText;

	protected CharSequence left1;
	protected CharSequence right1;

	public MemoryInfo(ActivityExt activity) {
		super(activity);
		api = ApiHandler.getActivity(activity);
	}

	@Override
	public boolean show() {
		return PreferencesUtil.getBoolean(activity, "deviceInfoShowMemory", true);
	}

	@Override
	public String getId() {
		return "memory";
	}

	@Override
	public String getName() {
		return activity.getString(R.string.info_device_memory);
	}

	@Override
	public View getView() {
		view = new MemoryView();
		return view;
	}

	@Override
	public void refreshData() {
		MemInfoData infoData = MemInfoData.getData();

		// The total is formatted only on the first refresh and reused afterwards, while the free
		// amount is rebuilt on every refresh.
		if (left1 == null)
			left1 = StringUtil.fromHtml("<b>" + activity.getString(R.string.label_total) + "</b> "
					+ StringUtil.getShortSpaceString(MemInfoData.getMemTotal(), 1));

		right1 = StringUtil.fromHtml("<b>" + activity.getString(R.string.label_free) + "</b> "
				+ StringUtil.getShortSpaceString(infoData.free, 1));

		// A value of -1 stays -1, so the text reads "-". Otherwise the inherited invertProgress
		// flag flips the value; for example, 30 free becomes 70 and the text becomes "70%".
		progress = infoData.getFreePercent();
		if (invertProgress && progress != -1)
			progress = 100 - progress;
		progressText = (progress == -1 ? "-" : "" + progress + "%");
	}

	@Override
	public void refreshView() {
		view.progress.setSecondaryProgress(progress);
		view.textProgress.setText(progressText);
		// A null label hides its TextView instead of showing it blank.
		view.left1.setVisibility(left1 == null ? View.GONE : View.VISIBLE);
		view.left1.setText(Utils.coalesce(left1, ""));
		view.right1.setVisibility(right1 == null ? View.GONE : View.VISIBLE);
		view.right1.setText(Utils.coalesce(right1, ""));
	}

	@Override
	public List<PropertyDialog.Tab> getPropertyItems(boolean forReport, boolean includeSensitive) {
		List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();
		tabs.add(new PropertyDialog.Tab(R.string.information, api.getMemoryData().getPropertyItems()));
		// Reads a fresh MemInfoData snapshot rather than the one taken at the last refresh.
		tabs.add(new PropertyDialog.Tab("/proc/meminfo", MemInfoData.getData().getPropertyItems(activity)));
		return tabs;
	}

	public class MemoryView extends LinearLayout {

		protected TextView textProgress;
		protected ProgressBar progress;
		protected TextView left1;
		protected TextView right1;

		public MemoryView() {
			super(activity);
			LayoutInflater.from(activity).inflate(R.layout.item_info_device_memory, this, true);
			textProgress = (TextView) findViewById(R.id.text_progress);
			progress = (ProgressBar) findViewById(R.id.progress);
			// Applies inherited styling to the bar; the same bar is also passed to the invert
			// action in the tap menu.
			setProgressBarStyle(progress);
			left1 = (TextView) findViewById(R.id.text_left1);
			right1 = (TextView) findViewById(R.id.text_right1);
			setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Actions actions = ApiHandler.getActions(activity);

					QuickAction qa = new QuickAction(activity);
					qa.addItem(new CategoryItem(activity.getString(R.string.category_open)));
					qa.addItem(UIUtils.toItem(new PropertiesTask(activity, new PropertyDialog.PropertiesListener(activity),
							MemoryInfo.this)));
					qa.addItem(UIUtil.toItem(activity, actions.getManageApplications()));
					qa.addItem(new CategoryItem(activity.getString(R.string.category_settings)));
					// Offers the invert setting for this bar; refreshData reads invertProgress
					// when it computes the percentage.
					addInvertProgressBarAction(qa, progress);
					addClearLongClickAction(qa);

					qa.show(v, true);
				}
			});
		}
	}

}
