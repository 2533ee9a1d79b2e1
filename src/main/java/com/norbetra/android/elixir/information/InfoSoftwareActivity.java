/*
 * Shows the software information screen as rows of sections, such as build, OS, settings,
 * clipboard, Java and DRM, loaded once on a background task. Unlike the device screen it has no
 * periodic refresh and no long-press actions. onCreate sets up the toolbar and a selector set to
 * position 1, then either reattaches to a State kept across a configuration change or starts a new
 * InfoTask. The task runs getSoftwareInfo in the background, and onTaskPostExecute replaces the
 * content with one row and a separator per section.
 */
package com.norbetra.android.elixir.information;

import android.content.Context;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.SelectorView;
import com.norbetra.android.elixir.gui.SelectorView.SelectorViewListener;
import com.norbetra.android.elixir.gui.SpinnerItem;
import com.norbetra.android.elixir.information.software.AccessibilityInfo;
import com.norbetra.android.elixir.information.software.BuildInfo;
import com.norbetra.android.elixir.information.software.ClipboardInfo;
import com.norbetra.android.elixir.information.software.ConfigurationInfo;
import com.norbetra.android.elixir.information.software.DrmInfo;
import com.norbetra.android.elixir.information.software.EnvironmentInfo;
import com.norbetra.android.elixir.information.software.FeaturesInfo;
import com.norbetra.android.elixir.information.software.JavaInfo;
import com.norbetra.android.elixir.information.software.MediaEffectsInfo;
import com.norbetra.android.elixir.information.software.OsInfo;
import com.norbetra.android.elixir.information.software.SettingsInfo;
import com.norbetra.android.elixir.information.software.SharedLibsInfo;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.ClipboardApi;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.ui.task.AsyncTaskExt.AsyncTaskExtListener;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class InfoSoftwareActivity extends ActivityExt implements AsyncTaskExtListener<Void, List<SoftwareInfo>>, SelectorViewListener<SpinnerItem> {

    /**
     * Kept across configuration changes through onRetainCustomNonConfigurationInstance, so a
     * rotation does not start a second load.
     */
    protected State state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info_software);

        setMainIconActions();

        View goV = findViewById(R.id.icon_go);
        // Shows a popup of three system-settings shortcuts taken from the version-specific
        // Actions.
        goV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Actions actions = ApiHandler.getActions(context);

                QuickAction qa = new QuickAction(InfoSoftwareActivity.this);
                qa.addItem(UIUtil.toItem(context, actions.getApplicationDevelopmentSettings()));
                qa.addItem(UIUtil.toItem(context, actions.getAlarmSettings()));
                qa.addItem(UIUtil.toItem(context, actions.getDateSettings()));
                qa.show(v);
            }

        });

        View helpV = findViewById(R.id.icon_help);
        helpV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIUtil.showMessage(InfoSoftwareActivity.this, R.string.help, R.string.info_software_help);
            }

        });

        SelectorView<SpinnerItem> selectorV = (SelectorView) findViewById(R.id.selector);
        // Position 1 marks the software entry as current; the other entry leads to
        // selectorItemSelected.
        selectorV
            .setItems(this, this, 1, new SpinnerItem[] { new SpinnerItem("deviceInfo", getString(R.string.info_device)),
                    new SpinnerItem("softwareInfo", getString(R.string.info_software)) });
        selectorV.setGestureOverlayView((GestureOverlayView) findViewById(R.id.gestures));

        Object retained = getLastCustomNonConfigurationInstance();
        // After a configuration change the retained State's task is pointed at this instance;
        // otherwise a fresh load starts.
        if ((retained != null) && (retained instanceof State)) {
            state = (State) retained;
            state.attach(this);
        } else {
            state = new State(this);
            state.task.execute();
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Clears the listener so the instance being destroyed gets no callback; the next onCreate
        // attaches again.
        if (state != null)
            state.detach();
        return state;
    }

    @Override
    public void onTaskPreExecute(AsyncTaskExt<Void, List<SoftwareInfo>> task) {
    }

    @Override
    public void onTaskPostExecute(AsyncTaskExt<Void, List<SoftwareInfo>> task, List<SoftwareInfo> result, Throwable error) {
        if (error != null) {
            // A load failure goes to the shared error handler, and the existing content is left
            // untouched.
            Utils.handleError(this, error, true, true);
        } else if (result != null) {
            LinearLayout content = (LinearLayout) findViewById(R.id.content);
            content.removeAllViews();
            int i = 0;
            for (SoftwareInfo info : result) {
                View view = info.getView();
                info.refreshView();
                // The post-increment tests the old value, so the first row (0) gets the dark-dark
                // background and colors alternate from there.
                view.setBackgroundColor((i++ % 2 == 0) ? Constants.BGCOLOR_DARK_DARK : Constants.BGCOLOR_DARK_LIGHT);
                content.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout separator = new RelativeLayout(this);
                separator.setBackgroundColor(0xff6D6D6D);
                // A 1-pixel gray separator follows every row, the last one included.
                content.addView(separator, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            }
        }
    }

    @Override
    public void selectorItemSelected(int position, SpinnerItem item, String gesture) {
        // Any pick switches to the device screen, passing the gesture on to the transition.
        startActionAnim(MyActions.getInfoDevice(this), gesture);
    }

    /**
     * Same retain pattern as the device screen: only the task is held, and attach and detach swap
     * which activity receives its callbacks.
     */
    public static class State {

        protected InfoTask task;

        public State(InfoSoftwareActivity activity) {
            this.task = new InfoTask(activity, activity);
        }

        public void attach(InfoSoftwareActivity activity) {
            task.setListener(activity);
        }

        public void detach() {
            task.setListener(null);
        }

    }

    public static class InfoTask extends AsyncTaskExt<Void, List<SoftwareInfo>> {

        protected ClipboardApi clipboard;

        protected ActivityExt activity;

        public InfoTask(ActivityExt activity, AsyncTaskExtListener<Void, List<SoftwareInfo>> listener) {
            super(activity, "", listener, true);
            this.activity = activity;
            // The clipboard API is looked up when the task is built, not in executeInBackground,
            // and handed to getSoftwareInfo from there.
            clipboard = ApiHandler.getClipboard(context);
        }

        @Override
        protected List<SoftwareInfo> executeInBackground() throws Exception {
            return getSoftwareInfo(activity, clipboard, false);
        }

    }

    /**
     * Builds the candidate sections in display order, leaving out the clipboard section when
     * clipboard is null, then keeps those whose isAvailable returns true, refreshing their data
     * first unless forReport is set.
     */
    public static List<SoftwareInfo> getSoftwareInfo(ActivityExt activity, ClipboardApi clipboard, boolean forReport) {
        List<SoftwareInfo> allInfos = new LinkedList<SoftwareInfo>();
        allInfos.add(new BuildInfo(activity));
        allInfos.add(new OsInfo(activity));
        allInfos.add(new SettingsInfo(activity));
        allInfos.add(new ConfigurationInfo(activity));
        if (clipboard != null)
            allInfos.add(new ClipboardInfo(activity, clipboard));
        allInfos.add(new EnvironmentInfo(activity));
        allInfos.add(new FeaturesInfo(activity));
        allInfos.add(new JavaInfo(activity));
        allInfos.add(new SharedLibsInfo(activity));
        allInfos.add(new AccessibilityInfo(activity));
        allInfos.add(new DrmInfo(activity));
        allInfos.add(new MediaEffectsInfo(activity));
        List<SoftwareInfo> availableInfos = new LinkedList<SoftwareInfo>();
        for (SoftwareInfo info : allInfos) {
            try {
                if (info.isAvailable()) {
                    if (!forReport)
                        info.refreshData();
                    availableInfos.add(info);
                }
            } catch (Throwable t) {
                // A section whose availability check or refresh throws is reported and left out,
                // while the rest are still checked.
                Utils.handleError(activity, t, true, false);
            }
        }
        return availableInfos;
    }

}
