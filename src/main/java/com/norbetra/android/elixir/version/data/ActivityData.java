package com.norbetra.android.elixir.version.data;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;

import java.util.List;

/**
 * Also used for receivers, since PackageData.getReceivers returns ActivityData.
 */
public interface ActivityData {

    public ActivityInfo getInfo();

    public ComponentName getComponentName();

    /**
     * The state set through the package manager, else the manifest value.
     */
    public boolean isEnabled();

    public Uri getIconUri();

    public List<PropertyItem> getPropertyItems();

}
