/*
 * Wraps one PackageInfo and exposes its activities, receivers, providers, services, declared
 * permissions and required features as lists of per-item data objects, plus a few package rows for
 * display. Each list getter builds a fresh list and creates its elements through a protected
 * factory method, so a subclass can swap the concrete types. Whether the package allows external
 * install is read from PackageInfo.installLocation by reflection, looked up once when the class
 * loads.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.version.data.ActivityData;
import com.norbetra.android.elixir.version.data.FeatureData;
import com.norbetra.android.elixir.version.data.PackageData;
import com.norbetra.android.elixir.version.data.PermissionData;
import com.norbetra.android.elixir.version.data.ProviderData;
import com.norbetra.android.elixir.version.data.ServiceData;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

public class PackageData7 implements PackageData
{

    /**
     * This is set once in the static block. It stays null when PackageInfo has no such field on
     * the running platform, and isInstallToExternalEnabled checks it before use.
     */
    protected static Field FIELD_installLocation;

    static
    {
        try
        {
            // Any lookup failure is swallowed and leaves the field null, so class loading never
            // fails over it.
            FIELD_installLocation = PackageInfo.class.getDeclaredField("installLocation");
        }
        catch (Exception e)
        {
            // ignore
        }
    }

    protected Context context;
    protected PackageInfo info;

    public PackageData7(Context context, PackageInfo info)
    {
        super();
        this.context = context;
        this.info = info;
    }

    public PackageInfo getInfo()
    {
        return info;
    }

    public List<ActivityData> getActivities()
    {
        List<ActivityData> result = new LinkedList<ActivityData>();

        // PackageInfo leaves these arrays null when the package has none or they were not
        // requested, so each getter returns an empty list then. Element order follows the array.
        if (info.activities != null)
            for (ActivityInfo activity : info.activities)
                result.add(createActivityData(activity));

        return result;
    }

    public List<ActivityData> getReceivers()
    {
        List<ActivityData> result = new LinkedList<ActivityData>();

        if (info.receivers != null)
            for (ActivityInfo activity : info.receivers)
                result.add(createActivityData(activity));

        return result;
    }

    /**
     * Activities and receivers share this method because both are described by ActivityInfo.
     */
    protected ActivityData createActivityData(ActivityInfo activity)
    {
        return new ActivityData7(context, activity);
    }

    public List<ProviderData> getProviders()
    {
        List<ProviderData> result = new LinkedList<ProviderData>();

        if (info.providers != null)
            for (ProviderInfo provider : info.providers)
                result.add(createProviderData(provider));

        return result;
    }

    protected ProviderData createProviderData(ProviderInfo provider)
    {
        return new ProviderData7(context, provider);
    }

    public List<ServiceData> getServices()
    {
        List<ServiceData> result = new LinkedList<ServiceData>();

        if (info.services != null)
            for (ServiceInfo service : info.services)
                result.add(createServiceData(service));

        return result;
    }

    protected ServiceData createServiceData(ServiceInfo service)
    {
        return new ServiceData7(context, service);
    }

    public List<PermissionData> getPermissions()
    {
        List<PermissionData> result = new LinkedList<PermissionData>();

        if (info.permissions != null)
            for (PermissionInfo permission : info.permissions)
                result.add(createPermissionData(permission));

        return result;
    }

    protected PermissionData createPermissionData(PermissionInfo permission)
    {
        return new PermissionData7(context, permission);
    }

    public List<FeatureData> getReqFeatures()
    {
        List<FeatureData> result = new LinkedList<FeatureData>();

        if (info.reqFeatures != null)
            for (FeatureInfo feature : info.reqFeatures)
                result.add(createFeatureData(feature));

        return result;
    }

    protected FeatureData createFeatureData(FeatureInfo feature)
    {
        return new FeatureData7(context, feature);
    }

    /**
     * It returns null here, so this class reports no update time.
     */
    public Long getLastUpdateTime()
    {
        return null;
    }

    public boolean isInstallToExternalEnabled()
    {
        boolean result = false;
        if (FIELD_installLocation != null)
        {
            try
            {
                // Field.get boxes the int field, hence the Integer cast. Any access or cast error
                // is caught and leaves result false.
                int value = (Integer) FIELD_installLocation.get(info);
                // PREFER_EXTERNAL and AUTO both count as allowing external storage; INTERNAL_ONLY
                // or any other value gives false.
                result = value == PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL || value == PackageInfo.INSTALL_LOCATION_AUTO;
            }
            catch (Exception e)
            {
                // ignore
            }
        }
        return result;
    }

    public List<PropertyItem> getPropertyItems()
    {
        // Only the shared user id, version code and version name rows are built here. The
        // component lists are reached through the getters above.
        List<PropertyItem> items = new LinkedList<PropertyItem>();

        new PropertyItem(context, R.string.package_shareduserid).value(info.sharedUserId).help(R.string.package_shareduserid_help).setLong().add(items);
        new PropertyItem(context, R.string.package_versioncode).value(info.versionCode).help(R.string.package_versioncode_help).add(items);
        new PropertyItem(context, R.string.package_versionname).value(info.versionName).help(R.string.package_versionname_help).add(items);

        return items;
    }

}
