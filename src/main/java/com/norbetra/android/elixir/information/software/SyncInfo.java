/*
 * Shows the auto-sync state as a progress bar with its label, makes the bar indeterminate while a
 * sync is active, and on API levels below 14 adds a line with the background data setting.
 * refreshData reads these values through the auto-sync toggle and the content and network APIs
 * into fields, and refreshView copies them into the SyncView made by getView, so getView must come
 * before refreshView. Tapping the view builds a popup with auto-sync and sync-all toggle actions,
 * a properties entry and the sync settings action. getPropertyItems supplies the dialog with sync
 * adapter types and, when sensitive data is allowed, per-account sync details.
 */
package com.norbetra.android.elixir.information.software;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.PropertyAdapter;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.information.SoftwareInfo;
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
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.ui.task.AsyncTaskExtInner;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SyncInfo extends SoftwareInfo {

    protected SyncView view;

    protected ContentApi api;
    protected NetApi netApi;

    /**
     * Starts as an empty string and only changes on API levels below 14.
     */
    protected CharSequence left1 = "";
    protected CharSequence progressText;
    protected int progress;
    protected boolean progressIndeterminate;

    /**
     * Created by the first refreshData call and reused by the tap menu for the auto-sync entry.
     */
    protected OnOffToggle toggle;

    public SyncInfo(ActivityExt activity) {
        super(activity);
        this.api = ApiHandler.getContent(activity);
        this.netApi = ApiHandler.getNet(activity);
    }

    @Override
    public boolean show() {
        return PreferencesUtil.getBoolean(activity, "softwareInfoShowSync", true);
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

        // Both the bar value, 100 for on and 0 for off, and its text come from the toggle's
        // current state.
        StateData syncState = toggle.getStateData(null);

        progress = syncState.isOn() ? 100 : 0;
        // Set independently of the on state, so an active sync gives an indeterminate bar even
        // when auto-sync is off.
        progressIndeterminate = api.hasActiveSync();
        progressText = syncState.label;

        // The background data line is built only below API level 14, as a bold label followed by
        // enabled or disabled; from level 14 on, left1 is never set here.
        if (Utils.getApi() < 14) {
            left1 = StringUtil
                    .fromHtml("<b>" + activity.getString(R.string.info_device_sync_background_data) + "</b> " + StringUtil.getEnabledDisabledText(activity, netApi.isBackgroundDataEnabled()));
        }
    }

    @Override
    public void refreshView() {
        view.progress.setSecondaryProgress(progress);
        // During an active sync the indeterminate animation takes the place of the fixed 0 or 100
        // bar.
        view.progress.setIndeterminate(progressIndeterminate);
        view.textProgress.setText(progressText);
        UIUtil.setTextOrHide(view.left1, left1);
    }

    @Override
    public List<PropertyDialog.Tab> getPropertyItems(boolean forReport, boolean includeSensitive) {
        List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();

        // Each sync adapter type becomes one item titled by its account type and holding that
        // type's own property items; the tab is left out when there are no types.
        List<SyncAdapterTypeData> syncAdapterTypes = api.getSyncAdapterTypes();
        if (!syncAdapterTypes.isEmpty()) {
            List<PropertyAdapter.PropertyItem> items = new LinkedList<PropertyAdapter.PropertyItem>();
            for (SyncAdapterTypeData data : syncAdapterTypes) {
                items.add(new PropertyAdapter.PropertyItem(activity, data.getAccountType(), data.getPropertyItems(), true));
            }
            tabs.add(new PropertyDialog.Tab(R.string.syncadaptertype, items));
        }

        // Per-account sync tabs are only built when includeSensitive is true.
        if (includeSensitive) {
            // Each account type gets its own tab titled with the type in brackets, so a type foo
            // gives the tab [foo]. The tab holds one item per sync authority of that type.
            Map<String, List<AccountSyncData>> accountSyncData = api.getAccountSyncData();
            if (!accountSyncData.isEmpty()) {
                for (String type : accountSyncData.keySet()) {
                    List<PropertyAdapter.PropertyItem> items = new LinkedList<PropertyAdapter.PropertyItem>();
                    for (AccountSyncData data : accountSyncData.get(type)) {
                        items.add(new PropertyAdapter.PropertyItem(activity, data.getAuthority(), data.getPropertyItems(), false));
                    }
                    tabs.add(new PropertyDialog.Tab("[" + type + "]", items));
                }
            }
        }
        return tabs;
    }

    public class SyncView extends LinearLayout {
        protected TextView textProgress;
        protected ProgressBar progress;
        protected TextView left1;

        public SyncView() {
            super(activity);

            LayoutInflater.from(activity).inflate(R.layout.item_info_software_sync, this, true);
            textProgress = (TextView) findViewById(R.id.text_progress);
            progress = (ProgressBar) findViewById(R.id.progress);
            left1 = (TextView) findViewById(R.id.text_left1);

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The menu is built in background() and then shown in process(), anchored to
                    // the tapped view, so the toggle lookups happen inside the task.
                    new AsyncTaskExtInner<QuickAction>(v.getContext(), "", false, true, true) {

                        @Override
                        protected QuickAction background() throws Exception {
                            final Actions actions = ApiHandler.getActions(SyncInfo.this.activity);
                            QuickAction action = new QuickAction(SyncInfo.this.activity);

                            action.addItem(new CategoryItem(SyncInfo.this.activity.getString(R.string.category_change)));

                            // Each toggle action gets an off label and an on label. The auto-sync
                            // action reuses the toggle field set by refreshData, while the
                            // sync-all toggle is fetched again on each tap.
                            addToogleAction(action, toggle, R.string.info_device_sync_turn_autosync_off, R.string.info_device_sync_turn_autosync_on);
                            addToogleAction(action, Toggles.getSyncAllToggle(SyncInfo.this.activity), R.string.info_device_sync_cancel, R.string.info_device_sync_now);

                            // After the Change entries comes an Open category with the properties
                            // task for this info and the system sync settings action.
                            action.addItem(new CategoryItem(SyncInfo.this.activity.getString(R.string.category_open)));
                            action.addItem(CommonUIUtils.toItem(new PropertiesTask(SyncInfo.this.activity, new PropertyDialog.PropertiesListener(SyncInfo.this.activity), SyncInfo.this)));
                            action.addItem(UIUtil.toItem(SyncInfo.this.activity, actions.getSyncSettings()));
                            return action;
                        }

                        @Override
                        protected void process(QuickAction action) {
                            action.show(v, true);
                        }
                    }.execute();
                }
            });
        }
    }

}
