package com.norbetra.android.elixir.version.data;

import android.content.pm.PackageInfo;

import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;

import java.util.List;

/**
 * Component getters return wrapper lists. getLastUpdateTime is boxed, so check it for null before
 * unboxing.
 */
public interface PackageData {

    public PackageInfo getInfo();

    public List<ActivityData> getActivities();

    public List<ActivityData> getReceivers();

    public List<ServiceData> getServices();

    public List<ProviderData> getProviders();

    public List<FeatureData> getReqFeatures();

    public List<PermissionData> getPermissions();

    public List<PropertyItem> getPropertyItems();

    public Long getLastUpdateTime();

    public boolean isInstallToExternalEnabled();

}
