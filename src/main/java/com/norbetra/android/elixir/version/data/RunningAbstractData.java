/*
 * Base class for data about a running item, whose subclass supplies the package name and a
 * fallback name. The package API is fetched once in the constructor. The matching ApplicationData
 * is looked up lazily and cached, and the label, icon and system flag all derive from it, each
 * with its own fallback.
 */
package com.norbetra.android.elixir.version.data;

import android.content.Context;

import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.PackageApi;
import com.norbetra.android.util.Utils;

public abstract class RunningAbstractData {

    protected Context context;
    protected PackageApi api;

    private ApplicationData appData;

    public RunningAbstractData(Context context) {
        this.context = context;
        api = ApiHandler.getPackage(context);
    }

    protected abstract String getDefaultName();

    public abstract String getPackageName();

    public ApplicationData getApplicationData() {
        // A null lookup result is not cached, so each later call queries again.
        if (appData == null) {
            appData = api.getApplication(getPackageName());
        }
        return appData;
    }

    public String getApplicationLabel() {
        ApplicationData data = getApplicationData();
        CharSequence label = data != null ? api.getApplicationLabel(data.getInfo()) : null;
        // Uses getDefaultName when there is no application or its label is empty.
        if (Utils.isEmpty(label)) {
            label = getDefaultName();
        }
        // replaceAll reads its first argument as a regex, so the dots in it match any character.
        return label.toString().replaceAll("com.google.android.apps.maps:", "maps:");
    }

    public ImageData getApplicationIcon() {
        ApplicationData data = getApplicationData();
        // Without an application, the platform's default app icon is returned.
        return data != null ? api.getApplicationIcon(data.getInfo()) : new ImageData(
                Integer.valueOf(android.R.drawable.sym_def_app_icon));
    }

    public boolean isSystem() {
        ApplicationData appData = getApplicationData();
        // A package that cannot be resolved is counted as system.
        return (appData == null) || appData.isSystem();
    }

}
