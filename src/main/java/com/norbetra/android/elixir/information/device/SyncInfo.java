/*
 * Builds the sync card of the device information screen. refreshData reads the auto-sync toggle,
 * whether a sync is running and the background-data setting into fields. refreshView then copies
 * those fields into the SyncView made by getView, so it needs getView and refreshData to have run
 * first. getPropertyItems builds the detail dialog tabs: one listing sync adapter types and, only
 * when sensitive data is asked for, one per account. Clicking the card opens a QuickAction menu of
 * toggles, screens to open and a settings entry.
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
import com.norbetra.android.elixir.version.api.ContentApi;
import com.norbetra.android.elixir.version.api.NetApi;
import com.norbetra.android.elixir.version.data.AccountSyncData;
import com.norbetra.android.elixir.version.data.SyncAdapterTypeData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.popup.QuickAction;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SyncInfo extends DeviceInfo {

	protected ContentApi api;
	protected NetApi netApi;

	protected CharSequence progressText;
	protected int progress;
	protected boolean progressIndeterminate;
	protected CharSequence left1;

	/**
	 * Created lazily by the first refreshData and then reused; the SyncView click menu reads it
	 * too, so it is null until a refresh has run.
	 */
	protected OnOffToggle toggle;

	protected SyncView view;

	public SyncInfo(ActivityExt activity) {
		super(activity);
		api = ApiHandler.getContent(activity);
		netApi = ApiHandler.getNet(activity);
	}

	@Override
	public String getId() {
		return "sync";
	}

	@Override
	public boolean show() {
		return PreferencesUtil.getBoolean(activity, "deviceInfoShowSync", true);
	}

	@Override
	public String getName() {
		return activity.getString(R.string.info_device_sync);
	}

	@Override
	public View getView() {
		view = new SyncView();
		return view;
	}

	@Override
	public void refreshData() {
		if (toggle == null)
			toggle = Toggles.getAutoSyncToggle(activity);
		StateData stateData = toggle.getStateData();
		// The bar is used as an on/off indicator rather than a percentage: secondary progress 100
		// when auto-sync is on, 0 when it is off.
		progress = stateData.isOn() ? 100 : 0;
		// Spins while a sync is active, whatever the on/off state is, so an active sync with
		// auto-sync off shows an empty but animated bar.
		progressIndeterminate = api.hasActiveSync();
		progressText = stateData.label;
		// Bold label followed by the enabled or disabled text for background data, parsed as HTML
		// into styled text.
		left1 = StringUtil.fromHtml("<b>" + activity.getString(R.string.info_device_sync_background_data) + "</b> "
				+ StringUtil.getEnabledDisabledText(activity, netApi.isBackgroundDataEnabled()));
	}

	@Override
	public void refreshView() {
		view.progress.setSecondaryProgress(progress);
		view.progress.setIndeterminate(progressIndeterminate);
		view.textProgress.setText(progressText);
		UIUtil.setTextOrHide(view.left1, left1);
	}

	@Override
	public List<Tab> getPropertyItems(boolean forReport, boolean includeSensitive) {
		List<Tab> tabs = new LinkedList<PropertyDialog.Tab>();

		List<SyncAdapterTypeData> types = api.getSyncAdapterTypes();
		// No adapter types means no tab at all, rather than an empty one.
		if (!types.isEmpty()) {
			List<PropertyItem> items = new LinkedList<PropertyItem>();
			for (SyncAdapterTypeData type : types)
				items.add(new PropertyItem(activity, type.getAccountType(), type.getPropertyItems(), true));
			tabs.add(new Tab(R.string.syncadaptertype, items));
		}

		// Per-account tabs expose account names, so they are built only when includeSensitive is
		// set; forReport has no effect here.
		if (includeSensitive) {

			Map<String, List<AccountSyncData>> accountData = api.getAccountSyncData();
			if (!accountData.isEmpty()) {
				for (String account : accountData.keySet()) {
					List<PropertyItem> items = new LinkedList<PropertyItem>();
					for (AccountSyncData data : accountData.get(account))
						items.add(new PropertyItem(activity, data.getAuthority(), data.getPropertyItems(), false));
					// Tab title is the account key in brackets, e.g. "user" becomes "[user]"; tabs
					// follow the map's key iteration order.
					tabs.add(new Tab("[" + account + "]", items));
				}
			}

		}

		return tabs;
	}

	/**
	 * Inner class, so it shares the outer activity and toggle; the click menu is built anew on
	 * each tap.
	 */
	public class SyncView extends LinearLayout {

		protected TextView textProgress;
		protected ProgressBar progress;
		protected TextView left1;

		public SyncView() {
			super(activity);

			LayoutInflater.from(activity).inflate(R.layout.item_info_device_sync, this, true);

			textProgress = (TextView) findViewById(R.id.text_progress);
			progress = (ProgressBar) findViewById(R.id.progress);
			left1 = (TextView) findViewById(R.id.text_left1);

			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final Actions actions = ApiHandler.getActions(activity);

					// Menu order: a "change" group with the auto-sync and sync-all toggles, an
					// "open" group with the properties dialog and the sync settings screen, then a
					// "settings" group ending with the clear-long-click entry.
					QuickAction qa = new QuickAction(activity);
					qa.addItem(new CategoryItem(activity.getString(R.string.category_change)));
					addToogleAction(qa, toggle, R.string.info_device_sync_turn_autosync_off, R.string.info_device_sync_turn_autosync_on);
					addToogleAction(qa, Toggles.getSyncAllToggle(activity), R.string.info_device_sync_cancel,
							R.string.info_device_sync_now);
					qa.addItem(new CategoryItem(activity.getString(R.string.category_open)));
					qa.addItem(UIUtils.toItem(new PropertiesTask(activity, new PropertiesListener(activity), SyncInfo.this)));
					qa.addItem(UIUtil.toItem(activity, actions.getSyncSettings()));
					qa.addItem(new CategoryItem(activity.getString(R.string.category_settings)));
					addClearLongClickAction(qa);
					qa.show(v, true);
				}
			});

		}

	}

}
