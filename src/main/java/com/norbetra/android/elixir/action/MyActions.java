/*
 * A static factory for the app's launchable screens and toggle actions. Most methods build a
 * StartActivityAction that pairs a string-resource label with an explicit Intent. Callers such as
 * ShortcutActivity read the intent or run execute on it. Each call builds a new action and intent,
 * so adding extras to the returned intent does not affect later calls. Flags are set with
 * setFlags, so each intent carries exactly the one flag chosen by its factory.
 */
package com.norbetra.android.elixir.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.MainActivity;
import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.tasks.ToggleTaskFactory;
import com.norbetra.android.elixir.addons.AddonsActivity;
import com.norbetra.android.elixir.apn.ApnActivity;
import com.norbetra.android.elixir.applications.ApplicationLabelsActivity;
import com.norbetra.android.elixir.applications.ApplicationsActivity;
import com.norbetra.android.elixir.appwidgets.AppwidgetsActivity;
import com.norbetra.android.elixir.audio.RingerModeActivity;
import com.norbetra.android.elixir.backup.BackupActivity;
import com.norbetra.android.elixir.brightness.BrightnessActivity;
import com.norbetra.android.elixir.cpu.CpuGovernorsActivity;
import com.norbetra.android.elixir.developer.LogDmesgActivity;
import com.norbetra.android.elixir.developer.LogLogcatActivity;
import com.norbetra.android.elixir.donation.DonationActivity;
import com.norbetra.android.elixir.flash.FlashActivity;
import com.norbetra.android.elixir.help.ContactActivity;
import com.norbetra.android.elixir.help.HelpActivity;
import com.norbetra.android.elixir.information.InfoDeviceActivity;
import com.norbetra.android.elixir.information.InfoSoftwareActivity;
import com.norbetra.android.elixir.locale.LocaleActivity;
import com.norbetra.android.elixir.locationmode.LocationModeActivity;
import com.norbetra.android.elixir.profiles.ProfileSelectorActivity;
import com.norbetra.android.elixir.profiles.ProfilesActivity;
import com.norbetra.android.elixir.report.ReportActivity;
import com.norbetra.android.elixir.running.RecentTasksActivity;
import com.norbetra.android.elixir.running.RunningDataActivity;
import com.norbetra.android.elixir.running.RunningTasksActivity;
import com.norbetra.android.elixir.running.TopActivity;
import com.norbetra.android.elixir.screenorientation.ScreenOrientationActivity;
import com.norbetra.android.elixir.sensors.SensorsActivity;
import com.norbetra.android.elixir.settings.SettingsAppLabelMenuActivity;
import com.norbetra.android.elixir.settings.SettingsGlobalActivity;
import com.norbetra.android.elixir.settings.SettingsStatusbarActivity;
import com.norbetra.android.elixir.shortcuts.ShortcutsActivity;
import com.norbetra.android.elixir.statusbar.StatusbarActivity;
import com.norbetra.android.elixir.translate.TranslateActivity;
import com.norbetra.android.elixir.uninstall.UninstallActivity;
import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.TextData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.volume.VolumeActivity;
import com.norbetra.android.elixir.volume.VolumeProfileSelectorActivity;
import com.norbetra.android.elixir.widgets.CustomizeIconsActivity;
import com.norbetra.android.elixir.widgets.WidgetPerformanceActivity;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.menu.BookmarksMenuActivity;
import com.norbetra.android.elixir.widgets.menu.RebootActivity;
import com.norbetra.android.elixir.widgets.menu.RebootSettingsActivity;
import com.norbetra.android.elixir.widgets.menu.RingtoneMenuActivity;
import com.norbetra.android.elixir.widgets.menu.WallpaperMenuActivity;
import com.norbetra.android.elixir.wifi.WifiSelectorActivity;

/**
 * Screens opened in place use FLAG_ACTIVITY_REORDER_TO_FRONT through the short overloads; screens
 * that may be opened from outside an activity stack pass FLAG_ACTIVITY_NEW_TASK instead.
 */
public class MyActions {

    public static StartActivityAction getAddons(Context context) {
	// Uses the default overload, so the intent carries FLAG_ACTIVITY_REORDER_TO_FRONT.
	return createStartActivityAction(R.string.addons_title, context, AddonsActivity.class);
    }

    public static StartActivityAction getApnSelector(Context context) {
	// FLAG_ACTIVITY_NEW_TASK replaces the reorder-to-front default rather than adding to it,
	// because the helper calls setFlags.
	return createStartActivityAction(R.string.apn_selector_title, context, ApnActivity.class,
		Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static StartActivityAction getApplications(Context context) {
	return createStartActivityAction(R.string.applications_title, context, ApplicationsActivity.class);
    }

    public static StartActivityAction getApplicationLabels(Context context) {
	return createStartActivityAction(R.string.application_labels_title, context, ApplicationLabelsActivity.class);
    }

    public static StartActivityAction getBackup(Context context) {
	return createStartActivityAction(R.string.backup_title, context, BackupActivity.class);
    }

    public static StartActivityAction getBookmarks(Context context) {
	return createStartActivityAction(R.string.slottype_bookmarks, context, BookmarksMenuActivity.class);
    }

    public static StartActivityAction getBrightness(Context context) {
	// setShortcutIconRes returns the same action, so the chain still returns the object built by
	// the helper; ShortcutActivity uses this icon when the screen is made into a shortcut.
	return createStartActivityAction(R.string.brightness_title, context, BrightnessActivity.class,
		Intent.FLAG_ACTIVITY_NEW_TASK).setShortcutIconRes(R.drawable.brightness);
    }

    public static StartActivityAction getContact(Context context) {
	return createStartActivityAction(R.string.contact_title, context, ContactActivity.class);
    }

    public static StartActivityAction getCpuGovernors(Context context) {
	return createStartActivityAction(R.string.toggle_cpu_governor, context, CpuGovernorsActivity.class,
		Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static StartActivityAction getDonation(Context context) {
	return createStartActivityAction(R.string.donation_title, context, DonationActivity.class);
    }

    public static StartActivityAction getFlash(Context context, boolean useFlash) {
	// The helper is called first, so the intent exists before the extra is added to it.
	StartActivityAction action = createStartActivityAction(R.string.flash_title, context, FlashActivity.class,
		Intent.FLAG_ACTIVITY_NEW_TASK);
	// getIntent returns the action's own Intent, so this extra travels both with execute and with
	// any shortcut made from the action.
	action.getIntent().putExtra(FlashActivity.EXTRA_USE_FLASH, useFlash);
	return action;
    }

    public static StartActivityAction getHelp(Context context) {
	return createStartActivityAction(R.string.help_title, context, HelpActivity.class);
    }

    public static StartActivityAction getInfoDevice(Context context) {
	return createStartActivityAction(R.string.info_device_title, context, InfoDeviceActivity.class);
    }

    public static StartActivityAction getInfoSoftware(Context context) {
	return createStartActivityAction(R.string.info_software_title, context, InfoSoftwareActivity.class);
    }

    public static StartActivityAction getLocales(Context context) {
	return createStartActivityAction(R.string.locale_title, context, LocaleActivity.class,
		Intent.FLAG_ACTIVITY_NEW_TASK).setShortcutIconRes(R.drawable.locales);
    }

    public static StartActivityAction getLocationModes(Context context) {
	return createStartActivityAction(R.string.locationmode_title, context, LocationModeActivity.class,
		Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static StartActivityAction getLogLogcat(Context context) {
	return createStartActivityAction(R.string.log_logcat_title, context, LogLogcatActivity.class);
    }

    public static StartActivityAction getLogDmesg(Context context) {
	return createStartActivityAction(R.string.log_dmesg_title, context, LogDmesgActivity.class);
    }

    public static StartActivityAction getMain(Context context) {
	// FLAG_ACTIVITY_CLEAR_TOP is the only flag here; unlike the other factories, reorder-to-front
	// is not kept.
	return createStartActivityAction(R.string.main_title, context, MainActivity.class,
		Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public static StartActivityAction getProfiles(Context context, Integer profileId) {
	// Uses the default reorder-to-front flag, unlike getProfileSelector, which opens in a new
	// task.
	StartActivityAction action = createStartActivityAction(R.string.profiles_title, context, ProfilesActivity.class);
	// A null id omits the extra entirely, so the target gets no EXTRA_PROFILE_ID at all rather
	// than a default value.
	if (profileId != null)
	    action.getIntent().putExtra(ProfilesActivity.EXTRA_PROFILE_ID, profileId);
	return action;
    }

    public static StartActivityAction getProfileSelector(Context context, Integer profileId) {
	StartActivityAction action = createStartActivityAction(R.string.profile_selector_title, context,
		ProfileSelectorActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
	// ShortcutActivity relies on this null case for its generic profile selector entry and passes
	// each profile's id for the per-profile entries.
	if (profileId != null)
	    action.getIntent().putExtra(ProfileSelectorActivity.EXTRA_PROFILE_ID, profileId);
	return action;
    }

    public static StartActivityAction getReboot(Context context) {
	return createStartActivityAction(R.string.toggle_reboot, context, RebootActivity.class,
		Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static StartActivityAction getRebootSettings(Context context) {
	return createStartActivityAction(R.string.toggle_reboot_settings_title, context, RebootSettingsActivity.class,
		Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static StartActivityAction getRecentTasks(Context context) {
	return createStartActivityAction(R.string.recent_tasks_title, context, RecentTasksActivity.class);
    }

    public static StartActivityAction getReport(Context context) {
	return createStartActivityAction(R.string.report_title, context, ReportActivity.class);
    }

    public static StartActivityAction getRingerMode(Context context) {
	return createStartActivityAction(R.string.ringermode_title, context, RingerModeActivity.class,
		Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static StartActivityAction getRingtone(Context context) {
	return createStartActivityAction(R.string.ringtone_title, context, RingtoneMenuActivity.class,
		Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static StartActivityAction getRunningData(Context context) {
	return createStartActivityAction(R.string.running_data_title, context, RunningDataActivity.class);
    }

    public static StartActivityAction getRunningTasks(Context context) {
	return createStartActivityAction(R.string.running_tasks_title, context, RunningTasksActivity.class);
    }

    public static StartActivityAction getScreenOrientation(Context context) {
	return createStartActivityAction(R.string.screenorientation_title, context, ScreenOrientationActivity.class,
		Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static StartActivityAction getSensors(Context context) {
	return createStartActivityAction(R.string.sensors_title, context, SensorsActivity.class);
    }

    public static StartActivityAction getSettingsAppLabelMenu(Context context) {
	return createStartActivityAction(R.string.settings_applabelmenu_title, context,
		SettingsAppLabelMenuActivity.class);
    }

    public static StartActivityAction getSettingsGlobal(Context context) {
	return createStartActivityAction(R.string.settings_global_title, context, SettingsGlobalActivity.class);
    }

    public static StartActivityAction getSettingsStatusbar(Context context) {
	return createStartActivityAction(R.string.settings_statusbar_title, context, SettingsStatusbarActivity.class);
    }

    public static StartActivityAction getShortcuts(Context context) {
	return createStartActivityAction(R.string.shortcuts_title, context, ShortcutsActivity.class);
    }

    public static StartActivityAction getStatusbar(Context context) {
	return createStartActivityAction(R.string.statusbar_title, context, StatusbarActivity.class);
    }

    public static StartActivityAction getTop(Context context) {
	return createStartActivityAction(R.string.top_title, context, TopActivity.class);
    }

    public static StartActivityAction getTranslate(Context context) {
	return createStartActivityAction(R.string.translate_title, context, TranslateActivity.class);
    }

    public static StartActivityAction getUninstall(Context context) {
	return createStartActivityAction(R.string.uninstall_title, context, UninstallActivity.class);
    }

    public static StartActivityAction getVolume(Context context) {
	return createStartActivityAction(R.string.volume_title, context, VolumeActivity.class,
		Intent.FLAG_ACTIVITY_NEW_TASK).setShortcutIconRes(R.drawable.volume);
    }

    public static StartActivityAction getVolumeProfileSelector(Context context, Integer profileId) {
	StartActivityAction action = createStartActivityAction(R.string.toggle_volume_profiles, context,
		VolumeProfileSelectorActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
	// Same null rule as the profile factories: with no id, no extra is written.
	if (profileId != null)
	    action.getIntent().putExtra(VolumeProfileSelectorActivity.EXTRA_PROFILE_ID, profileId);
	return action;
    }

    public static StartActivityAction getWallpaper(Context context) {
	return createStartActivityAction(R.string.wallpaper_title, context, WallpaperMenuActivity.class,
		Intent.FLAG_ACTIVITY_NEW_TASK).setShortcutIconRes(R.drawable.wallpaper);
    }

    public static StartActivityAction getWifiSelector(Context context) {
	return createStartActivityAction(R.string.toggle_wifi_selector, context, WifiSelectorActivity.class,
		Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static StartActivityAction getWidgets(Context context) {
	return createStartActivityAction(R.string.appwidgets_title, context, AppwidgetsActivity.class);
    }

    public static StartActivityAction getWidgetPerformance(Context context, WidgetType widgetType) {
	StartActivityAction action = createStartActivityAction(R.string.widget_performance_title, context,
		WidgetPerformanceActivity.class);
	// The widget type is passed as the enum constant's name, so WidgetType.SHORTCUT becomes the
	// string "SHORTCUT"; a null widgetType throws NullPointerException here.
	action.getIntent().putExtra(WidgetPerformanceActivity.EXTRA_WIDGET_TYPE, widgetType.name());
	return action;
    }

    public static StartActivityAction getHomeScreenWidgetPerformance(Context context) {
	// Returns null when the widget package check fails, so callers must handle a missing action;
	// ShortcutActivity.add skips nulls.
	if (PackageUtil.isWidgetExists(context)) {
	    // The target lives in PackageUtil.PACKAGE_WIDGET, so the package and class name overload
	    // is used; the class name comes from the local class, so both packages must use the same
	    // fully qualified name.
	    StartActivityAction action = createStartActivityAction(R.string.widget_performance_title,
		    PackageUtil.PACKAGE_WIDGET, WidgetPerformanceActivity.class.getName());
	    // The type is written as the literal "APPWIDGET" instead of through a WidgetType constant.
	    action.getIntent().putExtra(WidgetPerformanceActivity.EXTRA_WIDGET_TYPE, "APPWIDGET");
	    return action;
	} else
	    return null;
    }

    public static StartActivityAction getHomeScreenCustomizeIcons(Context context) {
	if (PackageUtil.isWidgetExists(context)) {
	    StartActivityAction action = createStartActivityAction(R.string.customizeicons_title,
		    PackageUtil.PACKAGE_WIDGET, CustomizeIconsActivity.class.getName());
	    // Built the same way as getHomeScreenWidgetPerformance and gives the same null result when
	    // the widget package check fails.
	    action.getIntent().putExtra(WidgetPerformanceActivity.EXTRA_WIDGET_TYPE, "APPWIDGET");
	    return action;
	} else
	    return null;
    }

    public static StartActivityAction getCustomizeIcons(Context context, WidgetType widgetType) {
	StartActivityAction action = createStartActivityAction(R.string.customizeicons_title, context,
		CustomizeIconsActivity.class);
	// The extra key comes from CustomizeIconsActivity here, and the value is the enum name as in
	// getWidgetPerformance.
	action.getIntent().putExtra(CustomizeIconsActivity.EXTRA_WIDGET_TYPE, widgetType.name());
	return action;
    }

    public static ExecuteTaskAction<Void, Void, String> getToggle(Context context, Toggle toggle) {
	// The image and label come from the toggle's resources. The task factory gets the name already
	// resolved to a String through this context. No task params are passed, so ExecuteTaskAction
	// stores an empty Void array.
	return new ExecuteTaskAction<Void, Void, String>(new ImageData(toggle.getImageRes()), new TextData(
		toggle.getNameRes()), new ToggleTaskFactory(context.getString(toggle.getNameRes()), toggle)//
	);
    }

    // =======================================
    // DEFAULT METHODS
    // =======================================

    private static StartActivityAction createStartActivityAction(int labelRes, Context context, Class<?> c) {
	// This is the default for every class-based factory that passes no flags.
	return createStartActivityAction(labelRes, context, c, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    private static StartActivityAction createStartActivityAction(int labelRes, String packageName,
	    String className) {
	// Used only for the cross-package factories, and it applies the same reorder-to-front default.
	return createStartActivityAction(labelRes, packageName, className, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    private static StartActivityAction createStartActivityAction(int labelRes, Context context, Class<?> c,
	    int flags) {
	// An explicit intent built from the context's package and the given class, so no intent
	// resolution by action is involved.
	Intent intent = new Intent(context, c);
	// setFlags overwrites any existing flags, so this single value is the whole flag set.
	intent.setFlags(flags);
	return new StartActivityAction(new TextData(labelRes), intent);
    }

    private static StartActivityAction createStartActivityAction(int labelRes, String packageName, String className,
	    int flags) {
	Intent intent = new Intent();
	// A ComponentName lets the intent target an activity in another package without loading its
	// class.
	intent.setComponent(new ComponentName(packageName, className));
	intent.setFlags(flags);
	return new StartActivityAction(new TextData(labelRes), intent);
    }

}
