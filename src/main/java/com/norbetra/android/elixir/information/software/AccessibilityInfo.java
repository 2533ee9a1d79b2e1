/*
 * Shows whether accessibility is on as a progress bar with an on/off label, along with the number
 * of accessibility services and whether passwords are spoken, all read through the accessibility
 * API obtained in the constructor. refreshData gathers these values into fields, and refreshView
 * copies them into the AccessibilityView made by getView, so getView must run before refreshView.
 * Tapping the view opens a popup menu that leads to the system accessibility settings or to the
 * property dialog, which getPropertyItems fills with one tab per service.
 */
package com.norbetra.android.elixir.information.software;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.information.SoftwareInfo;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.AccessibilityApi;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.AccessibilityServiceData;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.popup.QuickAction;

import java.util.LinkedList;
import java.util.List;

public class AccessibilityInfo extends SoftwareInfo {

    protected AccessibilityView view;

    protected AccessibilityApi api;

    /**
     * Values are computed by refreshData and held here until refreshView puts them on screen;
     * progress is 100 when accessibility is on and 0 when it is off.
     */
    protected int progress;
    protected CharSequence progressText;
    protected CharSequence left1;
    protected CharSequence left2;

    public AccessibilityInfo(ActivityExt activity) {
        super(activity);
        this.api = ApiHandler.getAccessibility(activity);
    }

    /**
     * Hidden when the softwareInfoShowAccessibility preference is false; the preference defaults
     * to true when unset.
     */
    @Override
    public boolean show() {
        return PreferencesUtil.getBoolean(activity, "softwareInfoShowAccessibility", true);
    }

    @Override
    public String getName() {
        return activity.getString(R.string.info_software_accessibility);
    }

    @Override
    public View getView() {
        view = new AccessibilityView();
        return view;
    }

    @Override
    public void refreshData() {
        // Only the on/off state is read again on every refresh.
        boolean enabled = api.isEnabled();

        progress = enabled ? 100 : 0;
        progressText = StringUtil.getOnOffText(activity, enabled);
        // The service count and the password setting are computed on the first refresh only and
        // then kept, so later changes to either are not picked up by this instance. For example,
        // three services give the text 3.
        if (left1 == null)
            left1 = Integer.toString(api.getServiceData().size());
        if (left2 == null) {
            // A null answer means the setting could not be read, and it is shown as the unknown
            // string rather than yes or no.
            Boolean speakPw = api.getSpeakPassword();
            left2 = (speakPw == null ? activity.getString(R.string.unknown) : StringUtil.getYesNoText(activity, speakPw));
        }
    }

    @Override
    public void refreshView() {
        // Writes into the views that the AccessibilityView constructor looked up, with the on/off
        // state drawn as secondary progress of 100 or 0.
        view.progress.setSecondaryProgress(progress);
        view.textProgress.setText(progressText);
        UIUtil.setTextOrHide(view.left1, left1);
        UIUtil.setTextOrHide(view.left2, left2);
    }

    @Override
    public List<PropertyDialog.Tab> getPropertyItems(boolean forReport, boolean includeSensitive) {
        List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();
        // One tab per accessibility service; no services gives an empty tab list. The forReport and
        // includeSensitive flags are not used.
        for (AccessibilityServiceData data : api.getServiceData())
            tabs.add(new PropertyDialog.Tab(data.getDisplayName(), data.getPropertyItems()));
        return tabs;
    }

    public class AccessibilityView extends LinearLayout {
        protected TextView textProgress;
        protected ProgressBar progress;
        protected TextView left1;
        protected TextView left2;

        public AccessibilityView() {
            super(activity);

            LayoutInflater.from(activity).inflate(R.layout.item_info_software_accessibility, this, true);
            textProgress = (TextView) findViewById(R.id.text_progress);
            progress = (ProgressBar) findViewById(R.id.progress);
            left1 = (TextView) findViewById(R.id.text_left1);
            left2 = (TextView) findViewById(R.id.text_left2);

            this.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The menu is rebuilt on each tap: an Open category header, an entry that runs
                    // the properties task for this info, and the accessibility settings action,
                    // shown anchored to the tapped view.
                    final Actions actions = ApiHandler.getActions(activity);
                    QuickAction action = new QuickAction(activity);

                    action.addItem(new CategoryItem(activity.getString(R.string.category_open)));
                    action.addItem(CommonUIUtils.toItem(new PropertiesTask(activity, new PropertyDialog.PropertiesListener(activity), AccessibilityInfo.this)));
                    action.addItem(UIUtil.toItem(activity, actions.getAccessibilitySettings()));
                    action.show(v, true);
                }
            });

        }

    }

}
