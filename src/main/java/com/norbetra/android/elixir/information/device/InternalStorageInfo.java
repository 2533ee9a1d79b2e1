/*
 * Shows internal data storage as a device-info card with a usage bar, total and free space and the
 * path. refreshData reads a StorageData snapshot for the internal memory path into cached fields,
 * and refreshView copies them into the widgets of the view built by the latest getView. Tapping
 * the card opens a QuickAction menu with a clear-cache toggle, properties, settings shortcuts and
 * display options. The property dialog lists the data, cache and system storage areas on three
 * tabs.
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
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.OsApi;
import com.norbetra.android.elixir.version.data.StorageData;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class InternalStorageInfo extends DeviceInfo
{
    protected OsApi api;

    public InternalStorageInfo(ActivityExt activity)
    {
        super(activity);
        this.api = ApiHandler.getOs(activity);
    }

    @Override
    public boolean show()
    {
        // Defaults to shown when the preference has not been set; availability comes from the
        // inherited check alone.
        return PreferencesUtil.getBoolean(this.activity, "deviceInfoShowInternal", true);
    }

    @Override
    public String getId()
    {
        return "internal";
    }

    @Override
    public String getName()
    {
        return this.activity.getString(R.string.info_device_internal);
    }

    /**
     * The fields below are filled by refreshData and read by refreshView; a null text field makes
     * its widget hidden.
     */
    protected InternalStorageView view;
    protected int progress;
    protected CharSequence progressText;
    protected CharSequence left1;
    protected CharSequence right1;
    protected CharSequence left2;

    @Override
    public View getView()
    {
        // refreshView writes to the latest view, so getView must run before it.
        this.view = new InternalStorageView();
        return this.view;
    }

    @Override
    public void refreshData()
    {
        StorageData data = this.api.getStorageData(this.api.getInternalMemoryPath());

        // Total space and path are set on the first refresh only and then kept while the object
        // lives; only the usage and free space are updated later.
        if (this.left1 == null)
            this.left1 = StringUtil.fromHtml("<b>" + this.activity.getString(R.string.label_total) + "</b> " + StringUtil.getShortSpaceString(data.getTotalSpace(), 1));

        if (this.left2 == null)
            this.left2 = StringUtil.fromHtml("<b>" + this.activity.getString(R.string.label_path) + "</b> " + data.getPath().getAbsolutePath());

        if (data.isAvailable()) {
            this.progress = data.getLevelPercent();
            // The inversion does not check for a zero total. Example: a level of 25 becomes 75 and
            // is shown as "75%".
            if (this.invertProgress)
                this.progress = 100 - this.progress;
            this.progressText = this.progress + "%";
            this.right1 = StringUtil.fromHtml("<b>" + this.activity.getString(R.string.label_free) + "</b> " + StringUtil.getShortSpaceString(data.getAvailableSpace(), 1));
        } else {
            this.progress = 0;
            // When storage is unavailable the bar drops to 0, the label shows "-" and the
            // free-space line is nulled so that refreshView hides it.
            this.progressText = "-";
            this.right1 = null;
        }
    }

    @Override
    public void refreshView()
    {
        this.view.progress.setSecondaryProgress(this.progress);
        // No coalesce here; after any refreshData, progressText holds either a percentage or "-".
        this.view.textProgress.setText(this.progressText);

        this.view.left1.setVisibility(this.left1 == null ? View.GONE : View.VISIBLE);
        this.view.left1.setText(Utils.coalesce(new CharSequence[] { this.left1, "" }));
        this.view.left2.setVisibility(this.left2 == null ? View.GONE : View.VISIBLE);
        this.view.left2.setText(Utils.coalesce(new CharSequence[] { this.left2, "" }));
        this.view.right1.setVisibility(this.right1 == null ? View.GONE : View.VISIBLE);
        this.view.right1.setText(Utils.coalesce(new CharSequence[] { this.right1, "" }));
    }

    public class InternalStorageView extends LinearLayout
    {
        protected TextView textProgress;
        protected ProgressBar progress;
        protected TextView left1;
        protected TextView right1;
        protected TextView left2;

        public InternalStorageView()
        {
            super(InternalStorageInfo.this.activity);
            LayoutInflater.from(InternalStorageInfo.this.activity).inflate(R.layout.item_info_device_internal, this, true);

            this.textProgress = (TextView) findViewById(R.id.text_progress);
            this.progress = (ProgressBar) findViewById(R.id.progress);
            // Applies the shared bar style from the outer info object, which sets up the secondary
            // progress that refreshView writes to.
            InternalStorageInfo.this.setProgressBarStyle(this.progress);
            this.left1 = (TextView) findViewById(R.id.text_left1);
            this.right1 = (TextView) findViewById(R.id.text_right1);
            this.left2 = (TextView) findViewById(R.id.text_left2);

            // The menu is rebuilt on every tap, so the toggle state is read at tap time.
            setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Actions actions = ApiHandler.getActions(InternalStorageInfo.this.activity);
                    QuickAction qa = new QuickAction(InternalStorageInfo.this.activity);

                    qa.addItem(new CategoryItem(InternalStorageInfo.this.activity.getString(R.string.category_change)));
                    // This overload takes a single label resource, unlike the two-label toggles
                    // used on the external storage card.
                    addToogleAction(qa, Toggles.getClearCacheToggle(InternalStorageInfo.this.activity), R.string.toggle_clear_cache);

                    qa.addItem(new CategoryItem(InternalStorageInfo.this.activity.getString(R.string.category_open)));
                    qa.addItem(UIUtils.toItem(new DeviceInfo.PropertiesTask(InternalStorageInfo.this.activity, new PropertyDialog.PropertiesListener(InternalStorageInfo.this.activity),
                            InternalStorageInfo.this)));
                    qa.addItem(UIUtil.toItem(InternalStorageInfo.this.activity, actions.getManageApplications()));
                    qa.addItem(UIUtil.toItem(InternalStorageInfo.this.activity, actions.getInternalStorageSettings()));

                    qa.addItem(new CategoryItem(InternalStorageInfo.this.activity.getString(R.string.category_settings)));
                    // The option to invert the bar acts on this view's progress bar; refreshData
                    // applies the flag through invertProgress.
                    addInvertProgressBarAction(qa, InternalStorageView.this.progress);
                    addClearLongClickAction(qa);

                    qa.show(v, true);
                }
            });
        }
    }

    @Override
    public List<PropertyDialog.Tab> getPropertyItems(boolean forReport, boolean includeSensitive)
    {
        List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();

        List<PropertyAdapter.PropertyItem> items;

        // Each tab takes a fresh snapshot of its own path from the api: data at the internal
        // memory path, then cache, then system, in that fixed order.
        items = this.api.getStorageData(this.api.getInternalMemoryPath()).getPropertyItems();
        tabs.add(new PropertyDialog.Tab(R.string.storage_type_data, items));

        items = this.api.getStorageData(this.api.getCachePath()).getPropertyItems();
        tabs.add(new PropertyDialog.Tab(R.string.storage_type_cache, items));

        items = this.api.getStorageData(this.api.getSystemPath()).getPropertyItems();
        tabs.add(new PropertyDialog.Tab(R.string.storage_type_system, items));

        return tabs;
    }
}
