/*
 * Wraps one installed package's ApplicationInfo and turns it into readable values and
 * property-dialog tabs. Icon, label, package data and package stats are all fetched through the
 * package API that ApiHandler returns for the stored context, and the label is cached after its
 * first lookup. getPropertyItems builds an Application tab, a Package tab when package data can be
 * loaded, and per-component tabs when the result is not for a report. Many protected getters
 * return null or empty values here, so those rows carry no value. Equality and hashing use the
 * package name, while ordering uses the label.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.PackageApi;
import com.norbetra.android.elixir.version.data.ActivityData;
import com.norbetra.android.elixir.version.data.ApplicationData;
import com.norbetra.android.elixir.version.data.PackageData;
import com.norbetra.android.elixir.version.data.PackageStatsData;
import com.norbetra.android.elixir.version.data.PermissionData;
import com.norbetra.android.elixir.version.data.ProviderData;
import com.norbetra.android.elixir.version.data.ServiceData;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class ApplicationData7 implements ApplicationData {

    /**
     * Used for every package API lookup and as the source of all property labels and help texts.
     */
    protected Context context;

    protected ApplicationInfo info;

    /**
     * Cache for getName; it stays null until the first call and is never reset, so a later label
     * change is not seen.
     */
    protected String name;

    public ApplicationData7(Context context, ApplicationInfo info) {
        super();
        this.context = context;
        this.info = info;
    }

    public ApplicationInfo getInfo() {
        return info;
    }

    public ImageData getApplicationIcon() {
        return ApiHandler.getPackage(context).getApplicationIcon(info);
    }

    /**
     * Asks the package API for the label once and caches it. An empty or null label falls back to
     * the package name, so callers such as compareTo always get a non-null string.
     */
    public String getName() {
        if (name == null) {
            CharSequence cs = ApiHandler.getPackage(context).getApplicationLabel(info);
            name = Utils.isEmpty(cs) ? info.packageName : cs.toString();
        }
        return name;
    }

    /**
     * The flags go straight through to the package API. The result may be null, and both
     * getInstallLocation and getPropertyItems check for that before using it.
     */
    public PackageData getPackageData(int flags) {
        return ApiHandler.getPackage(context).getPackageData(info.packageName, flags);
    }

    public String getPackage() {
        return info.packageName;
    }

    protected String getBackupAgentName() {
        return null;
    }

    /**
     * Builds a comma-separated list of the set bits, in the order of the calls below. If only
     * HAS_CODE and SYSTEM are set, the result is "HAS_CODE, SYSTEM". Bits not listed here never
     * appear, and no set bits give an empty string.
     */
    public CharSequence getFlags() {
        StringBuilder sb = new StringBuilder();
        addFlag(sb, ApplicationInfo.FLAG_ALLOW_CLEAR_USER_DATA, "ALLOW_CLEAR_USER_DATA");
        addFlag(sb, ApplicationInfo.FLAG_ALLOW_TASK_REPARENTING, "ALLOW_TASK_REPARENTING");
        addFlag(sb, ApplicationInfo.FLAG_DEBUGGABLE, "DEBUGGABLE");
        addFlag(sb, ApplicationInfo.FLAG_FACTORY_TEST, "FACTORY_TEST");
        addFlag(sb, ApplicationInfo.FLAG_HAS_CODE, "HAS_CODE");
        addFlag(sb, ApplicationInfo.FLAG_PERSISTENT, "PERSISTENT");
        addFlag(sb, ApplicationInfo.FLAG_RESIZEABLE_FOR_SCREENS, "RESIZEABLE_FOR_SCREENS");
        addFlag(sb, ApplicationInfo.FLAG_SUPPORTS_LARGE_SCREENS, "SUPPORTS_LARGE_SCREENS");
        addFlag(sb, ApplicationInfo.FLAG_SUPPORTS_NORMAL_SCREENS, "SUPPORTS_NORMAL_SCREENS");
        addFlag(sb, ApplicationInfo.FLAG_SUPPORTS_SMALL_SCREENS, "SUPPORTS_SMALL_SCREENS");
        addFlag(sb, ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES, "SUPPORTS_SCREEN_DENSITIES");
        addFlag(sb, ApplicationInfo.FLAG_SYSTEM, "SYSTEM");
        addFlag(sb, ApplicationInfo.FLAG_TEST_ONLY, "TEST_ONLY");
        addFlag(sb, ApplicationInfo.FLAG_UPDATED_SYSTEM_APP, "UPDATED_SYSTEM_APP");
        return sb.toString();
    }

    /**
     * Appends flagName when the bit is set in info.flags. The separator is written only when the
     * builder already holds text, so there is no leading comma.
     */
    protected void addFlag(StringBuilder sb, int flagValue, String flagName) {
        if ((info.flags & flagValue) > 0) {
            if (sb.length() > 0)
                sb.append(", ");
            sb.append(flagName);
        }
    }

    /**
     * No UI options are named at this level; subclasses add them. An empty builder shows no row.
     */
    protected StringBuilder getUIOptions() {
        return new StringBuilder();
    }

    /**
     * Same bit test as addFlag, delegated to Utils, and used by isSystem.
     */
    protected boolean hasFlag(int flagValue) {
        return Utils.hasFlag(info.flags, flagValue);
    }

    public boolean isEnabled() {
        return info.enabled;
    }

    public boolean isSystem() {
        return hasFlag(ApplicationInfo.FLAG_SYSTEM);
    }

    public boolean isOnExternalStorage() {
        return false;
    }

    /**
     * Result codes for getInstallLocation. SD wins over the moveable check, so the codes run from
     * most external (0) to fixed on the phone (2).
     */
    public static int LOCATION_ON_SD = 0;
    public static int LOCATION_ON_PHONE_MOVEABLE = 1;
    public static int LOCATION_ON_PHONE = 2;

    protected String getNativeLibraryDir() {
        return null;
    }

    /**
     * Loads package data with no extra flags just to read its install-to-external setting.
     * isOnExternalStorage is false here, so a package that allows moving gives 1, and one that
     * does not, or whose data is null, gives 2.
     */
    public int getInstallLocation() {
        PackageData packageData = getPackageData(0);
        boolean onSd = isOnExternalStorage();
        boolean moveable = packageData == null ? false : packageData.isInstallToExternalEnabled();
        return (onSd ? LOCATION_ON_SD : (moveable ? LOCATION_ON_PHONE_MOVEABLE : LOCATION_ON_PHONE));
    }

    public Long getReceivedBytes(boolean forceReload) {
        return null;
    }

    public Long getTransmittedBytes(boolean forceReload) {
        return null;
    }

    public Long getReceivedPackets(boolean forceReload) {
        return null;
    }

    public Long getTransmittedPackets(boolean forceReload) {
        return null;
    }

    /**
     * Sums received and transmitted bytes and treats a null counter as 0. Received 1000 and
     * transmitted null gives 1000. With the null-returning counters of this class the result is 0.
     */
    public long getTraffic(boolean forceReload) {
        long traffic = 0;
        Long received = getReceivedBytes(forceReload);
        if (received != null)
            traffic += received;
        Long transmitted = getTransmittedBytes(forceReload);
        if (transmitted != null)
            traffic += transmitted;
        return traffic;
    }

    protected CharSequence getCompatibleWidthLimit() {
        return null;
    }

    protected CharSequence getLargestWidthLimit() {
        return null;
    }

    protected CharSequence getRequiresSmallestWidth() {
        return null;
    }

    public Uri getIconUri() {
        return null;
    }

    /**
     * The Application tab is always added first. The Package tab is added only when getPackageData
     * returns non-null. The activity, receiver, provider, service and permission tabs are added
     * only when forReport is false and their list is not empty.
     */
    public List<PropertyDialog.Tab> getPropertyItems(boolean forReport, boolean includeSensitive) {
        List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();

        List<PropertyItem> applicationPropertyItems = new LinkedList<PropertyItem>();
        new PropertyItem(context, R.string.application_name).value(info.name)
                .help(R.string.application_name_help).add(applicationPropertyItems);
        new PropertyItem(context, R.string.application_label).value(info.nonLocalizedLabel)
                .help(R.string.application_label_help).add(applicationPropertyItems);
        new PropertyItem(context, R.string.application_package).value(getPackage()).setLong()
                .help(R.string.application_package_help).add(applicationPropertyItems);
        new PropertyItem(context, R.string.application_enabled).value(
                StringUtil.getYesNoText(context, isEnabled()))
                .help(R.string.application_enabled_help).add(applicationPropertyItems);
        new PropertyItem(context, R.string.application_datadir).value(info.dataDir)
                .help(R.string.application_datadir_help).setLong().add(applicationPropertyItems);
        new PropertyItem(context, R.string.application_nativelibrarydir).value(getNativeLibraryDir())
                .help(R.string.application_nativelibrarydir_help).setLong().add(applicationPropertyItems);
        new PropertyItem(context, R.string.application_publicsourcedir).value(info.publicSourceDir)
                .help(R.string.application_publicsourcedir_help).setLong().add(applicationPropertyItems);
        new PropertyItem(context, R.string.application_sourcedir).value(info.sourceDir)
                .help(R.string.application_sourcedir_help).setLong().add(applicationPropertyItems);
        new PropertyItem(context, R.string.application_backupagent).value(getBackupAgentName())
                .help(R.string.application_backupagent_help).setLong().add(applicationPropertyItems);
        new PropertyItem(context, R.string.application_flags).value(getFlags())
                .help(R.string.application_flags_help).setLong().add(applicationPropertyItems);
        // An empty builder is turned into null so the UI options row gets no value instead of an
        // empty string.
        StringBuilder uiOptions = getUIOptions();
        new PropertyItem(context, R.string.application_ui_options).value(uiOptions.length() == 0 ? null : uiOptions.toString())
                .help(R.string.application_ui_options_help).add(applicationPropertyItems);
        new PropertyItem(context, R.string.application_permission).value(info.permission)
                .help(R.string.application_permission_help).add(applicationPropertyItems);
        new PropertyItem(context, R.string.application_targetsdkversion).value(info.targetSdkVersion)
                .help(R.string.application_targetsdkversion_help).add(applicationPropertyItems);
        new PropertyItem(context, R.string.application_uid).value(info.uid)
                .help(R.string.application_uid_help).add(applicationPropertyItems);
        // Storage statistics are appended to the Application tab only when the package API returns
        // them.
        PackageApi packageApi = ApiHandler.getPackage(context);
        PackageStatsData packageStats = packageApi.getPackageStats(getPackage());
        if (packageStats != null)
            applicationPropertyItems.addAll(packageStats.getPropertyItems());
        // forceReload is true so the dialog asks for fresh traffic counters rather than cached
        // ones.
        new PropertyItem(context, R.string.application_received).value(
                StringUtil.getShortSpaceString(getReceivedBytes(true), 1))
                .help(R.string.application_received_help).add(applicationPropertyItems);
        new PropertyItem(context, R.string.application_transmitted).value(
                StringUtil.getShortSpaceString(getTransmittedBytes(true), 1))
                .help(R.string.application_transmitted_help).add(applicationPropertyItems);
        new PropertyItem(context, R.string.application_received_packets).value(getReceivedPackets(true))
                .help(R.string.application_received_packets_help).add(applicationPropertyItems);
        new PropertyItem(context, R.string.application_transmitted_packets).value(getTransmittedPackets(true))
                .help(R.string.application_transmitted_packets_help).add(applicationPropertyItems);
        new PropertyItem(context, R.string.application_compatible_width_limit).value(getCompatibleWidthLimit())
                .help(R.string.application_compatible_width_limit_help).add(applicationPropertyItems);
        new PropertyItem(context, R.string.application_largest_width_limit).value(getLargestWidthLimit())
                .help(R.string.application_largest_width_limit_help).add(applicationPropertyItems);
        new PropertyItem(context, R.string.application_requires_smallest_width).value(getRequiresSmallestWidth())
                .help(R.string.application_requires_smallest_width_help).add(applicationPropertyItems);
        tabs.add(new PropertyDialog.Tab(R.string.application, applicationPropertyItems));

        // These flags ask for the component and permission lists that the loops below read.
        // Without them those lists would not be filled.
        PackageData packageData =
                getPackageData(PackageManager.GET_ACTIVITIES | PackageManager.GET_PERMISSIONS
                        | PackageManager.GET_PROVIDERS | PackageManager.GET_RECEIVERS
                        | PackageManager.GET_SERVICES);
        if (packageData != null) {
            tabs.add(new PropertyDialog.Tab(R.string.package_name, packageData.getPropertyItems()));
            // Component tabs are left out of reports. Each component becomes a nested item named
            // after its class, holding that component's own property items.
            if (!forReport) {
                List<ActivityData> activities = packageData.getActivities();
                if (Utils.notEmpty(activities)) {
                    List<PropertyItem> items = new LinkedList<PropertyItem>();
                    for (ActivityData activity : activities)
                        items.add(new PropertyItem(context, activity.getInfo().name,
                                activity.getPropertyItems(), true));
                    tabs.add(new PropertyDialog.Tab(R.string.package_activities, items));
                }

                List<ActivityData> receivers = packageData.getReceivers();
                if (Utils.notEmpty(receivers)) {
                    List<PropertyItem> items = new LinkedList<PropertyItem>();
                    for (ActivityData receiver : receivers)
                        items.add(new PropertyItem(context, receiver.getInfo().name, receiver
                                .getPropertyItems(), true));
                    tabs.add(new PropertyDialog.Tab(R.string.package_receivers, items));
                }

                List<ProviderData> providers = packageData.getProviders();
                if (Utils.notEmpty(providers)) {
                    List<PropertyItem> items = new LinkedList<PropertyItem>();
                    for (ProviderData provider : providers)
                        items.add(new PropertyItem(context, provider.getInfo().name, provider
                                .getPropertyItems(), true));
                    tabs.add(new PropertyDialog.Tab(R.string.package_providers, items));
                }

                List<ServiceData> services = packageData.getServices();
                if (Utils.notEmpty(services)) {
                    List<PropertyItem> items = new LinkedList<PropertyItem>();
                    for (ServiceData service : services)
                        items.add(new PropertyItem(context, service.getInfo().name, service
                                .getPropertyItems(), true));
                    tabs.add(new PropertyDialog.Tab(R.string.package_services, items));
                }

                List<PermissionData> permissions = packageData.getPermissions();
                if (Utils.notEmpty(permissions)) {
                    List<PropertyItem> items = new LinkedList<PropertyItem>();
                    for (PermissionData permission : permissions)
                        items.add(new PropertyItem(context, permission.getInfo().name, permission
                                .getPropertyItems(), true));
                    tabs.add(new PropertyDialog.Tab(R.string.package_permissions, items));
                }
            }
        }

        return tabs;
    }

    /**
     * Hashes only the package name, which matches equals, so two wrappers of the same package
     * collide as equal keys.
     */
    @Override
    public int hashCode() {
        return getPackage().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Any ApplicationData with the same package name counts as equal, whatever its concrete
        // class.
        if (obj == null || !(obj instanceof ApplicationData))
            return false;
        else {
            ApplicationData other = (ApplicationData) obj;
            return getPackage().equals(other.getPackage());
        }
    }

    /**
     * Orders by label, ignoring case. Two different packages with the same label compare as 0 even
     * though equals returns false for them.
     */
    public int compareTo(ApplicationData other) {
        return getName().compareToIgnoreCase(other.getName());
    }

}
