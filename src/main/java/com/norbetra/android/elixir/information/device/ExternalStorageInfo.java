/*
 * Shows one external storage location as a device-info card with a usage bar, total and free
 * space, the path and a state label. The extra flag picks which path the OS api reports, and it
 * also sets the preference key, the id and the items in the tap menu. refreshData reads a fresh
 * ExternalStorageData snapshot into the CharSequence and progress fields, and refreshView copies
 * those fields into the widgets of the view built by the latest getView. Tapping the card opens a
 * QuickAction menu with mount and USB toggles, setting or removing the extra path, property and
 * settings shortcuts, and display options.
 */
package com.norbetra.android.elixir.information.device;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.EnterTextDialog;
import com.norbetra.android.elixir.gui.PropertyAdapter;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.information.DeviceInfo;
import com.norbetra.android.elixir.information.InfoDeviceActivity;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.OsApi;
import com.norbetra.android.elixir.version.data.ExternalStorageData;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class ExternalStorageInfo extends DeviceInfo
{
    /**
     * Fixed for the life of the object: true selects the extra external path, false the primary
     * external path.
     */
    protected boolean extra;

    protected OsApi api;

    public ExternalStorageInfo(ActivityExt activity, boolean extra)
    {
        super(activity);
        this.extra = extra;
        this.api = ApiHandler.getOs(activity);
    }

    /**
     * The path is asked of the api on every call instead of being stored, so isAvailable,
     * refreshData, the menu and the properties all query it again.
     */
    protected File getPath()
    {
        return this.extra ? this.api.getExtraExternalPath() : this.api.getExternalPath();
    }

    @Override
    public boolean isAvailable()
    {
        // The card is offered only if the base check passes and the chosen path currently exists
        // as a directory.
        return super.isAvailable() && IOUtils.hasDirectory(getPath());
    }

    @Override
    public boolean show()
    {
        // Each variant has its own visibility preference, and both default to shown when the
        // preference has not been set.
        return PreferencesUtil.getBoolean(this.activity, this.extra ? "deviceInfoShowExternalExtra" : "deviceInfoShowExternal", true);
    }

    @Override
    public String getId()
    {
        // Yields "external-true" or "external-false", so the extra and primary cards keep distinct
        // ids.
        return "external-" + this.extra;
    }

    @Override
    public String getName()
    {
        return this.activity.getString(R.string.info_device_external);
    }

    /**
     * The fields below are filled by refreshData and read by refreshView; a null text field makes
     * refreshView hide its widget.
     */
    protected ExternalStorageView view;
    protected int progress;
    protected CharSequence progressText;
    protected CharSequence left1;
    protected CharSequence right1;
    protected CharSequence left2;
    protected CharSequence right2;

    @Override
    public View getView()
    {
        // A new view is built and stored on every call, and refreshView writes only to this latest
        // one, so getView must run before refreshView.
        this.view = new ExternalStorageView();
        return this.view;
    }

    @Override
    public void refreshData()
    {
        ExternalStorageData data = this.api.getExternalStorageData(getPath());

        // The path line is built only on the first refresh and then kept while the object lives,
        // even though the snapshot is fetched again each time.
        if (this.left2 == null)
            this.left2 = StringUtil.fromHtml("<b>" + this.activity.getString(R.string.label_path) + "</b> " + data.getPath().getAbsolutePath());

        // Both flags are nullable Booleans, and null falls through as unknown: emulated wins, then
        // a definite not-removable, and otherwise the state string.
        Boolean emulated = data.isEmulated();
        if (emulated != null && emulated)
            this.right2 = this.activity.getString(R.string.info_device_external_emulated);
        else {
            Boolean removable = data.isRemovable();
            if (removable != null && !removable)
                this.right2 = this.activity.getString(R.string.info_device_external_not_removable);
            else
                this.right2 = data.getStateString();
        }

        if (data.isAvailable()) {
            long total = data.getTotalSpace();
            // Example: a level of 30 gives 30, and with invertProgress set and a nonzero total it
            // becomes 100 - 30 = 70, shown as "70%".
            this.progress = data.getLevelPercent();
            if (this.invertProgress && total != 0)
                this.progress = 100 - this.progress;
            // A zero total gives an empty label instead of a percentage that would mean nothing.
            this.progressText = total == 0 ? "" : this.progress + "%";
            this.left1 = StringUtil.fromHtml("<b>" + this.activity.getString(R.string.label_total) + "</b> " + StringUtil.getShortSpaceString(total, 1));
            this.right1 = StringUtil.fromHtml("<b>" + this.activity.getString(R.string.label_free) + "</b> " + StringUtil.getShortSpaceString(data.getAvailableSpace(), 1));
        } else {
            // When the storage is unavailable, the space lines are nulled so that refreshView
            // hides them, and the bar drops to 0.
            this.progress = 0;
            this.progressText = null;
            this.left1 = null;
            this.right1 = null;
        }
    }

    @Override
    public void refreshView()
    {
        // The value goes to the secondary progress, so the 0 to 100 percentage must match the
        // bar's maximum set by the layout or style.
        this.view.progress.setSecondaryProgress(this.progress);
        // coalesce swaps a null text for the empty string before it reaches the widget; the
        // visibility lines below decide on the raw null.
        this.view.textProgress.setText(Utils.coalesce(new CharSequence[] { this.progressText, "" }));
        this.view.left1.setVisibility(this.left1 == null ? View.GONE : View.VISIBLE);
        this.view.left1.setText(Utils.coalesce(new CharSequence[] { this.left1, "" }));
        this.view.left2.setVisibility(this.left2 == null ? View.GONE : View.VISIBLE);
        this.view.left2.setText(Utils.coalesce(new CharSequence[] { this.left2, "" }));
        this.view.right1.setVisibility(this.right1 == null ? View.GONE : View.VISIBLE);
        this.view.right1.setText(Utils.coalesce(new CharSequence[] { this.right1, "" }));
        // Unlike the other lines, right2 is never hidden; only its text is replaced.
        this.view.right2.setText(Utils.coalesce(new CharSequence[] { this.right2, "" }));
    }

    /**
     * An inner class, so it reads the outer activity, api, extra flag and helper methods directly.
     */
    public class ExternalStorageView extends LinearLayout
    {
        protected TextView textProgress;
        protected ProgressBar progress;
        protected TextView left1;
        protected TextView right1;
        protected TextView left2;
        protected TextView right2;

        public ExternalStorageView()
        {
            super(ExternalStorageInfo.this.activity);
            // The layout is inflated into this view itself, which is why findViewById below finds
            // the children.
            LayoutInflater.from(ExternalStorageInfo.this.activity).inflate(R.layout.item_info_device_external, this, true);

            this.textProgress = (TextView) findViewById(R.id.text_progress);
            this.progress = (ProgressBar) findViewById(R.id.progress);
            ExternalStorageInfo.this.setProgressBarStyle(this.progress);
            this.left1 = (TextView) findViewById(R.id.text_left1);
            this.right1 = (TextView) findViewById(R.id.text_right1);
            this.left2 = (TextView) findViewById(R.id.text_left2);
            this.right2 = (TextView) findViewById(R.id.text_right2);

            // The menu is rebuilt on every tap, so the toggle states and the check for an existing
            // extra path reflect the moment of the tap.
            setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Actions actions = ApiHandler.getActions(ExternalStorageInfo.this.activity);
                    QuickAction qa = new QuickAction(ExternalStorageInfo.this.activity);

                    qa.addItem(new CategoryItem(ExternalStorageInfo.this.activity.getString(R.string.category_change)));
                    // The refresh toggle gets no first label, only the second one; the mount and
                    // USB toggles pass both.
                    addToogleAction(qa, Toggles.getSdRefreshToggle(ExternalStorageInfo.this.activity), null, Integer.valueOf(R.string.info_device_external_refresh));
                    addToogleAction(qa, Toggles.getSdMountToggle(ExternalStorageInfo.this.activity, getPath()), Integer.valueOf(R.string.info_device_external_unmount),
                            Integer.valueOf(R.string.info_device_external_mount));
                    addToogleAction(qa, Toggles.getUsbMassStorageToggle(ExternalStorageInfo.this.activity), Integer.valueOf(R.string.info_device_external_turn_ums_off),
                            Integer.valueOf(R.string.info_device_external_turn_ums_on));

                    // The extra card offers to remove its path; the primary card offers to set an
                    // extra path only when none exists yet as a directory.
                    if (extra) {
                        qa.addItem(new TextItem(ExternalStorageInfo.this.activity.getString(R.string.info_device_external_remove_extra),
                                new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        // Stores an empty string as the extra path setting, then
                                        // reloads the activity when it is an InfoDeviceActivity so
                                        // the cards are rebuilt.
                                        api.setExtraExternalSetting("");
                                        if (ExternalStorageInfo.this.activity instanceof InfoDeviceActivity)
                                            ((InfoDeviceActivity) ExternalStorageInfo.this.activity).reload();
                                    }
                                }));
                    } else if (!IOUtils.hasDirectory(api.getExtraExternalPath()))
                        qa.addItem(new TextItem(ExternalStorageInfo.this.activity.getString(R.string.info_device_external_set_extra),
                                new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {
                                        EnterTextDialog.showEnterTextDialog(ExternalStorageInfo.this.activity,
                                                ExternalStorageInfo.this.activity.getText(R.string.info_device_external_extra_path), "",
                                                true, new EnterTextDialog.EnterTextListener()
                                                {
                                                    @Override
                                                    public void textChanged(String newText)
                                                    {
                                                        // The entered text is stored as is, and reload
                                                        // rebuilds the cards so the new extra card appears
                                                        // when its directory exists.
                                                        api.setExtraExternalSetting(newText);
                                                        if (ExternalStorageInfo.this.activity instanceof InfoDeviceActivity)
                                                            ((InfoDeviceActivity) ExternalStorageInfo.this.activity).reload();
                                                    }
                                                });
                                    }
                                }));

                    qa.addItem(new CategoryItem(ExternalStorageInfo.this.activity.getString(R.string.category_open)));
                    // Opens the property dialog for this card through getPropertyItems.
                    qa.addItem(UIUtils.toItem(new DeviceInfo.PropertiesTask(ExternalStorageInfo.this.activity,
                            new PropertyDialog.PropertiesListener(ExternalStorageInfo.this.activity), ExternalStorageInfo.this)));
                    qa.addItem(UIUtil.toItem(ExternalStorageInfo.this.activity, actions.getManageApplications()));
                    qa.addItem(UIUtil.toItem(ExternalStorageInfo.this.activity, actions.getMemoryCardSettings()));

                    qa.addItem(new CategoryItem(ExternalStorageInfo.this.activity.getString(R.string.category_settings)));
                    // The option to invert the bar acts on this view's progress bar, which
                    // refreshData then mirrors through invertProgress.
                    addInvertProgressBarAction(qa, ExternalStorageView.this.progress);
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

        // A separate snapshot is fetched here, so the dialog may differ from the values shown on
        // the card; the result is always a single information tab.
        List<PropertyAdapter.PropertyItem> items = this.api.getExternalStorageData(getPath()).getPropertyItems();
        tabs.add(new PropertyDialog.Tab(R.string.information, items));

        return tabs;
    }
}
