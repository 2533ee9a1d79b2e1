/*
 * Builds StartActivityWidgetAction objects that launch fixed screens, each with a string label,
 * the shared icon drawable and an explicit component intent. Most factories name an activity in
 * the Elixir package as a string and return null when PackageUtil.isElixirExists is false, so
 * callers must check for null. The volume and widget-menu factories take a class reference that
 * resolves against the given context instead. Every path ends in the three-argument
 * createStartActivityAction, which sets the component and the flags.
 */
package com.norbetra.android.elixir.widgets.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.applications.AppLabelMenuActivity;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.TextData;
import com.norbetra.android.elixir.volume.VolumeActivity;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.menu.AbstractMenuActivity;
import com.norbetra.android.elixir.widgets.menu.WidgetMenuActivity;

/**
 * Helper utility to provide common actions including application actions.
 */
public class MyWidgetActions {

    /**
     * Returns null when isElixirExists is false. Every class-name factory below does the same
     * check, except getApplicationLabelMenu.
     */
    public static StartActivityWidgetAction getApplications(Context context) {
        return PackageUtil.isElixirExists(context) ? createStartActivityAction(R.string.applications_title,
                "com.norbetra.android.elixir.applications.ApplicationsActivity") : null;
    }

    public static StartActivityWidgetAction getApplicationLabels(Context context) {
        return PackageUtil.isElixirExists(context) ? createStartActivityAction(R.string.application_labels_title,
                "com.norbetra.android.elixir.applications.ApplicationLabelsActivity") : null;
    }

    /**
     * Unlike its neighbours, this factory has no package check, needs no context and never returns
     * null. The label id goes onto the action's intent as an int extra under
     * AppLabelMenuActivity.EXTRA_LABEL_ID.
     */
    public static StartActivityWidgetAction getApplicationLabelMenu(int labelId) {
        // The label is the app name rather than a screen title. Like the other class-name targets,
        // it gets only FLAG_ACTIVITY_REORDER_TO_FRONT.
        StartActivityWidgetAction action = createStartActivityAction(R.string.app_name,
                "com.norbetra.android.elixir.applications.AppLabelMenuActivity");
        action.getIntent().putExtra(AppLabelMenuActivity.EXTRA_LABEL_ID, labelId);
        return action;
    }

    public static StartActivityWidgetAction getInfoDevice(Context context) {
        return PackageUtil.isElixirExists(context) ? createStartActivityAction(R.string.info_device_title,
                "com.norbetra.android.elixir.information.InfoDeviceActivity") : null;
    }

    public static StartActivityWidgetAction getInfoSoftware(Context context) {
        return PackageUtil.isElixirExists(context) ? createStartActivityAction(R.string.info_software_title,
                "com.norbetra.android.elixir.information.InfoSoftwareActivity") : null;
    }

    public static StartActivityWidgetAction getLogLogcat(Context context) {
        return PackageUtil.isElixirExists(context) ? createStartActivityAction(R.string.log_logcat_title,
                "com.norbetra.android.elixir.developer.LogLogcatActivity") : null;
    }

    public static StartActivityWidgetAction getLogDmesg(Context context) {
        return PackageUtil.isElixirExists(context) ? createStartActivityAction(R.string.log_dmesg_title,
                "com.norbetra.android.elixir.developer.LogDmesgActivity") : null;
    }

    public static StartActivityWidgetAction getProfiles(Context context) {
        return PackageUtil.isElixirExists(context) ? createStartActivityAction(R.string.profiles_title,
                "com.norbetra.android.elixir.profiles.ProfilesActivity") : null;
    }

    public static StartActivityWidgetAction getRecentTasks(Context context) {
        return PackageUtil.isElixirExists(context) ? createStartActivityAction(R.string.recent_tasks_title,
                "com.norbetra.android.elixir.running.RecentTasksActivity") : null;
    }

    public static StartActivityWidgetAction getRunningData(Context context) {
        return PackageUtil.isElixirExists(context) ? createStartActivityAction(R.string.running_data_title,
                "com.norbetra.android.elixir.running.RunningDataActivity") : null;
    }

    public static StartActivityWidgetAction getRunningTasks(Context context) {
        return PackageUtil.isElixirExists(context) ? createStartActivityAction(R.string.running_tasks_title,
                "com.norbetra.android.elixir.running.RunningTasksActivity") : null;
    }

    public static StartActivityWidgetAction getSensors(Context context) {
        return PackageUtil.isElixirExists(context) ? createStartActivityAction(R.string.sensors_title,
                "com.norbetra.android.elixir.sensors.SensorsActivity") : null;
    }

    public static StartActivityWidgetAction getTop(Context context) {
        return PackageUtil.isElixirExists(context) ? createStartActivityAction(R.string.top_title,
                "com.norbetra.android.elixir.running.TopActivity") : null;
    }

    /**
     * Uses the class-based helper, so there is no package check, and FLAG_ACTIVITY_NEW_TASK is set
     * along with REORDER_TO_FRONT.
     */
    public static StartActivityWidgetAction getVolume(Context context) {
        return createStartActivityAction(context, R.string.volume_title, VolumeActivity.class);
    }

    public static StartActivityWidgetAction getWidgetMenu(Context context, WidgetId widgetId) {
        StartActivityWidgetAction action = createStartActivityAction(context, R.string.widget_menu_title, WidgetMenuActivity.class);
        // Since the next line overwrites the flags, REORDER_TO_FRONT is dropped. With CLEAR_TOP, a
        // menu instance already in the task has the activities above it finished, rather than
        // being moved forward.
        Intent intent = action.getIntent();
        // Replaces the flags set by the helper.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The widget id is sent as a Stringizable string, not as an object extra, so the receiver
        // needs the matching reader to rebuild it.
        intent.putExtra(WidgetMenuActivity.EXTRA_WIDGET_ID, StringizableWriter.toString(widgetId));
        return action;
    }

    /**
     * The caller picks which menu activity class to launch. The slot data goes in under
     * AbstractMenuActivity.EXTRA_SLOT_DATA, and the helper's NEW_TASK plus REORDER_TO_FRONT flags
     * are left unchanged.
     */
    public static StartActivityWidgetAction getWidgetMenu(Context context, Class<?> widgetMenuClass, SlotData slotData) {
        StartActivityWidgetAction action = createStartActivityAction(context, R.string.widget_menu_title, widgetMenuClass);
        action.getIntent().putExtra(AbstractMenuActivity.EXTRA_SLOT_DATA, slotData);
        return action;
    }

    /**
     * Builds the component from PACKAGE_ELIXIR and a class name string, so the target class needs
     * no reference in this app. Only REORDER_TO_FRONT is set, with no NEW_TASK.
     */
    private static StartActivityWidgetAction createStartActivityAction(int labelRes, String className) {
        return createStartActivityAction(labelRes, new ComponentName(PackageUtil.PACKAGE_ELIXIR, className), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    /**
     * ComponentName(context, c) takes the package from the context, so these targets live in the
     * running app. NEW_TASK is needed to start an activity from a context that is not itself an
     * activity.
     */
    private static StartActivityWidgetAction createStartActivityAction(Context context, int labelRes, Class<?> c) {
        // Brings a running instance forward instead of stacking another.
        return createStartActivityAction(labelRes, new ComponentName(context, c), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    /**
     * All factories end here: the component makes the intent explicit, and each action gets the
     * same icon drawable.
     */
    private static StartActivityWidgetAction createStartActivityAction(int labelRes, ComponentName component, int flags) {
        Intent intent = new Intent();
        intent.setComponent(component);
        // setFlags replaces any flags already on the intent rather than adding to them, which is
        // why getWidgetMenu can swap out the flags set here.
        intent.setFlags(flags);
        return new StartActivityWidgetAction(new TextData(labelRes), new ImageData(R.drawable.icon), intent);
    }

}
