/*
 * Lists the media effects reported by the media effects API as a single property tab, with one
 * entry per effect that has an empty value and its description as help text. The card has no
 * changing content, so refreshData and refreshView do nothing. Tapping the card runs the
 * properties task at once, with no menu in between.
 */
package com.norbetra.android.elixir.information.software;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.PropertyAdapter;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.information.SoftwareInfo;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.MediaEffectData;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class MediaEffectsInfo extends SoftwareInfo {

    protected MediaEffectsView view;

    public MediaEffectsInfo(ActivityExt activity) {
        super(activity);
    }

    /**
     * Needs API level 14 or higher and the softwareInfoShowMediaEffects preference, which defaults
     * to true.
     */
    @Override
    public boolean isAvailable() {
        return Utils.hasApi(14) && show();
    }

    @Override
    public boolean show() {
        return PreferencesUtil.getBoolean(activity, "softwareInfoShowMediaEffects", true);
    }

    @Override
    public String getName() {
        return activity.getString(R.string.info_software_media_effects);
    }

    @Override
    public View getView() {
        view = new MediaEffectsView();
        return view;
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void refreshView() {
    }

    /**
     * forReport and includeSensitive are ignored, so a report and the dialog get the same items.
     */
    @Override
    public List<PropertyDialog.Tab> getPropertyItems(boolean forReport, boolean includeSensitive) {
        // The effect list is fetched again each time the dialog is built; with no effects the
        // result is one empty Information tab.
        List<PropertyAdapter.PropertyItem> items = new LinkedList<PropertyAdapter.PropertyItem>();
        for (MediaEffectData data : ApiHandler.getMediaEffects(activity).getMediaEffects())
            new PropertyAdapter.PropertyItem(activity, data.getName()).value("").help(data.getDescRes()).add(items);

        List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();
        tabs.add(new PropertyDialog.Tab(R.string.information, items));
        return tabs;
    }

    public class MediaEffectsView extends LinearLayout {

        public MediaEffectsView() {
            super(activity);

            LayoutInflater.from(activity).inflate(R.layout.item_info_software_media_effects, this, true);

            this.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    new PropertiesTask(activity, new PropertyDialog.PropertiesListener(activity), MediaEffectsInfo.this).execute();
                }
            });

        }
    }
}
