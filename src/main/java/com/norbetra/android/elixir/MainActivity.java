/*
 * Shows the home screen as a grid of feature tiles, each a MainItem with an icon, a label, an
 * action run on tap and optional entries shown in a quick-action popup on long press. getMainItems
 * builds the fixed tile list, and MainItemAdapter binds each tile through a ViewHolder cached in
 * the row view's tag. For users who are not donators, a donation dialog is shown once, remembered
 * by a preference flag.
 */
package com.norbetra.android.elixir;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetra.android.elixir.action.Action;
import com.norbetra.android.elixir.action.ExecuteTaskAction;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.profiles.ActivateProfileTaskFactory;
import com.norbetra.android.elixir.profiles.Profile;
import com.norbetra.android.elixir.profiles.Profiles;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.TextData;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.list.item.Item;
import com.norbetra.android.ui.popup.QuickAction;

import java.util.LinkedList;
import java.util.List;

public class MainActivity extends ActivityExt {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        View helpV = findViewById(R.id.icon_help);
        helpV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIUtil.showMessage(MainActivity.this, R.string.help, R.string.mainscreen_help);
            }

        });

        View configureV = findViewById(R.id.icon_configure);
        // The configure icon runs the global settings action when tapped.
        UIUtil.startOnClick(configureV, MyActions.getSettingsGlobal(this));

        List<MainItem> items = getMainItems(this);

        GridView content = (GridView) findViewById(R.id.content);
        content.setAdapter(new MainItemAdapter(items));
        content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                // The adapter holds MainItem objects, so the item at the position can be cast
                // directly; its tap action runs with the tapped view's context.
                MainItem item = (MainItem) av.getItemAtPosition(position);
                item.onClickAction.execute(v.getContext());
            }

        });
        content.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> av, View v, int position, long id) {
                MainItem item = (MainItem) av.getItemAtPosition(position);
                // Returning false reports the long press as not handled when the tile has no
                // entries, so no empty popup is shown.
                if (item.onLongClickItems != null && item.onLongClickItems.size() > 0) {
                    QuickAction qa = new QuickAction(MainActivity.this);
                    qa.addItems(item.onLongClickItems);
                    qa.show(v);
                    return true;
                } else {
                    return false;
                }
            }

        });

        // The flag is written right after the dialog is shown, so it appears at most once per
        // preference store even if dismissed; donators never get it.
        if (!PreferencesUtil.getBoolean(this, "_messageDisplayedDonation", false) && !PackageUtil.isDonator(this)) {
            PackageUtil.showDonationDialog(this, R.string.msg_donate_text);
            PreferencesUtil.putBoolean(this, "_messageDisplayedDonation", true);
        }
    }

    /**
     * Builds the tiles in display order; for every tile except profiles, the first long-press
     * entry repeats the tap action and further entries add related screens. addOnLongClickItem
     * drops any null entry.
     */
    public static List<MainItem> getMainItems(Context c) {
        List<MainItem> items = new LinkedList<MainItem>();

        items.add(new MainItem(R.drawable.main_information, R.string.main_information, MyActions.getInfoDevice(c), UIUtil.toItem(c, MyActions
                .getInfoDevice(c)), UIUtil.toItem(c, MyActions.getInfoSoftware(c))));

        items.add(new MainItem(R.drawable.main_applications, R.string.main_applications, MyActions.getApplications(c), UIUtil.toItem(c, MyActions
                .getApplications(c)), UIUtil.toItem(c, MyActions.getApplicationLabels(c))));

        items.add(new MainItem(R.drawable.main_running, R.string.main_running, MyActions.getRunningData(c), UIUtil.toItem(c, MyActions
                .getRunningData(c)), UIUtil.toItem(c, MyActions.getRunningTasks(c)), UIUtil.toItem(c, MyActions.getRecentTasks(c)), UIUtil
                .toItem(c, MyActions.getTop(c))));

        // The shortcut and status bar tiles get the same three kinds of entries, differing only in
        // the WidgetType passed.
        items.add(new MainItem(R.drawable.main_shortcuts, R.string.main_shortcuts, MyActions.getShortcuts(c), UIUtil.toItem(c, MyActions
                .getShortcuts(c)), UIUtil.toItem(c, MyActions.getWidgetPerformance(c, WidgetType.SHORTCUT)), UIUtil.toItem(c, MyActions
                .getCustomizeIcons(c, WidgetType.SHORTCUT))));

        items.add(new MainItem(R.drawable.main_statusbar, R.string.main_statusbar, MyActions.getStatusbar(c), UIUtil.toItem(c, MyActions
                .getStatusbar(c)), UIUtil.toItem(c, MyActions.getWidgetPerformance(c, WidgetType.STATUSBAR)), UIUtil.toItem(c, MyActions
                .getCustomizeIcons(c, WidgetType.STATUSBAR))));

        items.add(new MainItem(R.drawable.main_widgets, R.string.main_widgets, MyActions.getWidgets(c), UIUtil.toItem(c, MyActions.getWidgets(c)),
                UIUtil.toItem(c, MyActions.getHomeScreenWidgetPerformance(c)), UIUtil.toItem(c, MyActions.getHomeScreenCustomizeIcons(c))));

        // The profiles tile starts without entries and is filled below, because its long-press
        // menu depends on the stored profiles.
        MainItem profilesItem = new MainItem(R.drawable.main_profiles, R.string.main_profiles, MyActions.getProfiles(c, null));
        items.add(profilesItem);
        List<Profile> profiles = new Profiles(c).getProfiles();
        // With profiles, the menu is an Activate heading followed by one entry per profile that
        // runs an ActivateProfileTaskFactory task, so two profiles give three entries; with none,
        // it holds one entry opening the profiles screen.
        if (profiles.size() > 0) {
            profilesItem.addOnLongClickItem(new CategoryItem(c.getString(R.string.button_activate)));
            for (Profile profile : profiles) {
                profilesItem.addOnLongClickItem(UIUtil.toItem(c, new ExecuteTaskAction<Void, Void, Void>(null, new TextData(profile.getName()),
                        new ActivateProfileTaskFactory(profile, null, true))));
            }
        } else {
            profilesItem.addOnLongClickItem(UIUtil.toItem(c, MyActions.getProfiles(c, null)));
        }

        items.add(new MainItem(R.drawable.main_sensors, R.string.main_sensors, MyActions.getSensors(c), UIUtil.toItem(c, MyActions.getSensors(c))));

        // The developer tile opens logcat on tap, and its long-press menu adds dmesg.
        items.add(new MainItem(R.drawable.main_developer, R.string.main_developer, MyActions.getLogLogcat(c), UIUtil.toItem(c, MyActions.getLogLogcat(c)),
                UIUtil.toItem(c, MyActions.getLogDmesg(c))));

        items.add(new MainItem(R.drawable.main_backup, R.string.main_backup, MyActions.getBackup(c), UIUtil.toItem(c, MyActions.getBackup(c))));

        items.add(new MainItem(R.drawable.main_report, R.string.main_report, MyActions.getReport(c), UIUtil.toItem(c, MyActions.getReport(c))));
        
        items.add(new MainItem(R.drawable.main_help, R.string.main_help, MyActions.getHelp(c), UIUtil.toItem(c, MyActions.getHelp(c)), UIUtil.toItem(c,
                MyActions.getContact(c))));

        items.add(new MainItem(R.drawable.main_addons, R.string.main_addons, MyActions.getAddons(c), UIUtil.toItem(c, MyActions.getAddons(c))));

        items.add(new MainItem(R.drawable.main_donation, R.string.main_donation, MyActions.getDonation(c), UIUtil.toItem(c, MyActions.getDonation(c))));

        items.add(new MainItem(R.drawable.main_translate, R.string.main_translate, MyActions.getTranslate(c), UIUtil.toItem(c, MyActions.getTranslate(c))));

        items.add(new MainItem(R.drawable.main_uninstall, R.string.main_uninstall, MyActions.getUninstall(c), UIUtil.toItem(c, MyActions.getUninstall(c))));

        return items;
    }

    /**
     * Holds one tile: resource ids for the icon and label, the tap action, and the long-press
     * entries, a list that starts empty.
     */
    public static class MainItem {

        public int imageRes;
        public int textRes;

        public Action onClickAction;
        public List<Item> onLongClickItems = new LinkedList<Item>();

        /**
         * The varargs entries go through addOnLongClickItem, so their order is kept and nulls
         * among them are skipped.
         */
        public MainItem(int image, int text, Action onClickAction, Item... onLongClickItems) {
            this.imageRes = image;
            this.textRes = text;
            this.onClickAction = onClickAction;
            for (Item item : onLongClickItems) {
                addOnLongClickItem(item);
            }
        }

        public void addOnLongClickItem(Item item) {
            if (item != null)
                this.onLongClickItems.add(item);
        }

    }

    /**
     * An inner class, so it can pass MainActivity as the adapter context and use its layout
     * inflater.
     */
    public class MainItemAdapter extends ArrayAdapter<MainItem> {

        public MainItemAdapter(List<MainItem> items) {
            // The text view id is 0 because getView is overridden and inflates and fills the row
            // itself.
            super(MainActivity.this, R.layout.item_main, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag, which avoids repeated
            // findViewById calls; a new row is inflated and tagged once.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_main, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MainItem item = getItem(position);
            holder.fill(item);

            return convertView;
        }

    }

    /**
     * Caches the icon and label views of one grid cell; fill sets them from a MainItem's resource
     * ids.
     */
    public static class ViewHolder {
        View view;
        ImageView image;
        TextView text;

        public ViewHolder(View v) {
            this.view = v;
            image = (ImageView) v.findViewById(R.id.image);
            text = (TextView) v.findViewById(R.id.text);
        }

        public void fill(MainItem item) {
            image.setImageResource(item.imageRes);
            text.setText(item.textRes);
        }
    }

}
