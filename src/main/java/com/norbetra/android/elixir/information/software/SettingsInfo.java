/*
 * Shows the Android ID and the formatted next alarm, both fetched through a SettingsApi obtained
 * once in the constructor. refreshData caches the two values and refreshView writes them into the
 * view's TextViews, so getView must run before refreshView. The property list is built entirely by
 * the settings API, filtered by sensitiveData. Clicking the view opens a popup menu instead of
 * starting the properties task directly.
 */
package com.norbetra.android.elixir.information.software;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.PropertyAdapter;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.information.SoftwareInfo;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.SettingsApi;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.popup.QuickAction;

import java.util.LinkedList;
import java.util.List;

public class SettingsInfo extends SoftwareInfo {

    protected SettingsView view;
    protected CharSequence androidId;
    protected CharSequence nextAlarm;
    protected SettingsApi api;

    public SettingsInfo(ActivityExt activity) {
        super(activity);
        this.api = ApiHandler.getSettings(activity);
    }

    @Override
    public String getName() {
        return activity.getString(R.string.info_software_settings);
    }

    @Override
    public View getView() {
        view = new SettingsView();
        return view;
    }

    @Override
    public void refreshData() {
        this.androidId = api.getAndroidId();
        this.nextAlarm = api.getNextAlarmFormatted();
    }

    @Override
    public void refreshView() {
        setValue(view.androidId, androidId);
        setValue(view.nextAlarm, nextAlarm);
    }

    @Override
    public List<PropertyDialog.Tab> getPropertyItems(boolean forReport, boolean sensitiveData) {
        // forReport is not used; only sensitiveData is passed on to the API.
        List<PropertyAdapter.PropertyItem> items = api.getPropertyItems(sensitiveData);

        List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();
        tabs.add(new PropertyDialog.Tab(R.string.information, items));
        return tabs;
    }

    public class SettingsView extends LinearLayout {

        protected TextView androidId;
        protected TextView nextAlarm;

        public SettingsView() {
            super(activity);

            LayoutInflater inflater = LayoutInflater.from(activity);
            inflater.inflate(R.layout.item_info_software_settings, this, true);

            this.androidId = (TextView) findViewById(R.id.android_id);
            this.nextAlarm = (TextView) findViewById(R.id.next_alarm);

            setOnClickListener(new OnClickListener() {

                public void onClick(View v) {

                    Actions actions = ApiHandler.getActions(activity);

                    // The popup holds an "open" category header, an entry that wraps a properties
                    // task for this object, and the alarm settings action. It is anchored at the
                    // clicked view.
                    QuickAction qa = new QuickAction(activity);
                    qa.addItem(new CategoryItem(activity.getString(R.string.category_open)));
                    // The task is only wrapped into a menu item here, not executed.
                    qa.addItem(UIUtils.toItem(new PropertiesTask(activity,
                            new PropertyDialog.PropertiesListener(activity), SettingsInfo.this)));
                    qa.addItem(UIUtil.toItem(activity, actions.getAlarmSettings()));
                    qa.show(v, true);
                }
            });
        }
    }
}
