/*
 * Builds StartActivityAction objects. Each one pairs a title string resource with an Intent that
 * opens a system settings screen, camera capture, the home screen or a specific Settings activity.
 * Every getter hands off to one of three static createStartActivityAction overloads, which all set
 * the same task flags and wrap the title in TextData. A getter that returns null offers no action
 * at this level, and subclasses such as Actions16 override these getters per platform level.
 * Within this class the stored context is read only by getApplicationDevelopmentSettings, to test
 * whether its first intent resolves.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.util.TextData;
import com.norbetra.android.elixir.version.api.Actions;

public class Actions7 implements Actions {

    /**
     * Shared with subclasses; here it is needed only for the availability check in
     * getApplicationDevelopmentSettings.
     */
    protected Context context;

    public Actions7(Context context) {
        this.context = context;
    }

    @Override
    public StartActivityAction getAirplaneModeSettings() {
        return createStartActivityAction(R.string.action_action_airplane_mode_settings, "android.settings.AIRPLANE_MODE_SETTINGS");
    }

    @Override
    public StartActivityAction getAlarmSettings() {
        // Null means no alarm action is offered at this level, so callers must handle a null
        // return.
        return null;
    }

    @Override
    public StartActivityAction getApnSettings() {
        return createStartActivityAction(R.string.action_action_apn_settings, "android.settings.APN_SETTINGS");
    }

    @Override
    public StartActivityAction getApplicationSettings() {
        return createStartActivityAction(R.string.action_action_application_settings, "android.settings.APPLICATION_SETTINGS");
    }

    @Override
    public StartActivityAction getApplicationDevelopmentSettings() {
        // Tries the public development-settings action first. If isAvailable reports that nothing
        // on this device takes it, it builds the same title with the com.android.settings action
        // name and returns that without a second check.
        StartActivityAction action = createStartActivityAction(R.string.action_action_application_development_settings, "android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
        if (!action.isAvailable(context)) {
            action = createStartActivityAction(R.string.action_action_application_development_settings, "com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
        }
        return action;
    }

    @Override
    public StartActivityAction getBluetoothSettings() {
        return createStartActivityAction(R.string.action_action_bluetooth_settings, "android.settings.BLUETOOTH_SETTINGS");
    }

    @Override
    public StartActivityAction getDataRomaingSettings() {
        // The intent names an explicit component in the phone package, so only that activity can
        // receive it, not any handler of the roaming action.
        return createStartActivityAction(R.string.action_action_data_roaming_settings, "android.settings.DATA_ROAMING_SETTINGS", new ComponentName("com.android.phone",
                "com.android.phone.Settings"));
    }

    @Override
    public StartActivityAction getDataUsageSettings() {
        return null;
    }

    @Override
    public StartActivityAction getDateSettings() {
        return createStartActivityAction(R.string.action_action_date_settings, "android.settings.DATE_SETTINGS");
    }

    @Override
    public StartActivityAction getDisplaySettings() {
        return createStartActivityAction(R.string.action_action_display_settings, "android.settings.DISPLAY_SETTINGS");
    }

    @Override
    public StartActivityAction getImageCapture() {
        return createStartActivityAction(R.string.action_action_image_capture, "android.media.action.IMAGE_CAPTURE");
    }

    @Override
    public StartActivityAction getInputMethodSettings() {
        return createStartActivityAction(R.string.action_action_input_method_settings, "android.settings.INPUT_METHOD_SETTINGS");
    }

    @Override
    public StartActivityAction getInputMethodSubtypesSettings() {
        return null;
    }

    @Override
    public StartActivityAction getInternalStorageSettings() {
        return createStartActivityAction(R.string.action_action_internal_storage_settings, "android.settings.INTERNAL_STORAGE_SETTINGS");
    }

    @Override
    public StartActivityAction getHome() {
        StartActivityAction action = createStartActivityAction(R.string.action_action_home, Intent.ACTION_MAIN);
        // ACTION_MAIN plus CATEGORY_HOME resolves to the launcher. The category is added to the
        // intent already held inside the action, after it is created.
        action.getIntent().addCategory(Intent.CATEGORY_HOME);
        return action;
    }

    @Override
    public StartActivityAction getLocationSourceSettings() {
        return createStartActivityAction(R.string.action_action_location_source_settings, "android.settings.LOCATION_SOURCE_SETTINGS");
    }

    @Override
    public StartActivityAction getManageApplications() {
        return createStartActivityAction(R.string.action_action_manage_applications, "android.settings.MANAGE_APPLICATIONS_SETTINGS");
    }

    @Override
    public StartActivityAction getMemoryCardSettings() {
        return createStartActivityAction(R.string.action_action_memory_card_settings, "android.settings.MEMORY_CARD_SETTINGS");
    }

    @Override
    public StartActivityAction getNetworkOperatorSettings() {
        return createStartActivityAction(R.string.action_action_network_operator_settings, "android.settings.NETWORK_OPERATOR_SETTINGS");
    }

    @Override
    public StartActivityAction getPowerUsageSummary() {
        return createStartActivityAction(R.string.action_activity_battery_use, Intent.ACTION_POWER_USAGE_SUMMARY);
    }

    @Override
    public StartActivityAction getAccessibilitySettings() {
        // The title comes from an info string resource rather than an action one, unlike its
        // neighbours.
        return createStartActivityAction(R.string.info_software_accessibility, "android.settings.ACCESSIBILITY_SETTINGS");
    }

    @Override
    public StartActivityAction getSoundSettings() {
        return createStartActivityAction(R.string.action_action_sound_settings, "android.settings.SOUND_SETTINGS");
    }

    @Override
    public StartActivityAction getSyncSettings() {
        return createStartActivityAction(R.string.action_action_sync_settings, "android.settings.SYNC_SETTINGS");
    }

    @Override
    public StartActivityAction getVideoCapture() {
        return createStartActivityAction(R.string.action_action_video_capture, "android.media.action.VIDEO_CAPTURE");
    }

    @Override
    public StartActivityAction getWifiSettings() {
        return createStartActivityAction(R.string.action_action_wifi_settings, "android.settings.WIFI_SETTINGS");
    }

    @Override
    public StartActivityAction getWifiIpSettings() {
        return createStartActivityAction(R.string.action_action_wifi_ip_settings, "android.settings.WIFI_IP_SETTINGS");
    }

    @Override
    public StartActivityAction getWirelessSettings() {
        return createStartActivityAction(R.string.action_action_wireless_settings, "android.settings.WIRELESS_SETTINGS");
    }

    @Override
    public StartActivityAction getBatteryHistory() {
        // These diagnostic screens are reached by package and class name rather than by an action.
        // If a device lacks the class, nothing resolves the intent.
        return createStartActivityAction(R.string.action_activity_battery_history, "com.android.settings",
                "com.android.settings.battery_history.BatteryHistory");
    }

    @Override
    public StartActivityAction getBatteryInfo() {
        return createStartActivityAction(R.string.action_activity_battery_info, "com.android.settings",
                "com.android.settings.BatteryInfo");
    }

    @Override
    public StartActivityAction getRadioInfo() {
        return createStartActivityAction(R.string.action_activity_radio_info, "com.android.settings", "com.android.settings.RadioInfo");
    }

    @Override
    public StartActivityAction getUsageStatistics() {
        return createStartActivityAction(R.string.action_activity_usage_statistics, "com.android.settings",
                "com.android.settings.UsageStats");
    }

    @Override
    public StartActivityAction getTestingSettings() {
        return createStartActivityAction(R.string.action_activity_testing_settings, "com.android.settings",
                "com.android.settings.TestingSettings");
    }

    @Override
    public StartActivityAction getDeviceInfoSettings() {
        return null;
    }

    @Override
    public StartActivityAction getTetheringSettings() {
        return null;
    }

    @Override
    public StartActivityAction getWifiHotspotSettings() {
        return null;
    }

    @Override
    public StartActivityAction getNfcSettings() {
        return null;
    }

    /**
     * Builds an implicit intent from the action name alone. NEW_TASK lets it start from a
     * non-activity context, and RESET_TASK_IF_NEEDED resets the target task when it is brought
     * forward.
     */
    protected static StartActivityAction createStartActivityAction(int title, String action) {
        Intent intent = new Intent(action);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return new StartActivityAction(new TextData(title), intent);
    }

    /**
     * Same as the action-only form, but pins the intent to one component so the action name alone
     * does not choose the receiver.
     */
    protected static StartActivityAction createStartActivityAction(int title, String action, ComponentName component) {
        Intent intent = new Intent(action);
        intent.setComponent(component);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return new StartActivityAction(new TextData(title), intent);
    }

    protected static StartActivityAction createStartActivityAction(int title, String packageName, String className) {
        // Builds an explicit intent with no action; only the package and class name pick the
        // target.
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return new StartActivityAction(new TextData(title), intent);
    }

}
