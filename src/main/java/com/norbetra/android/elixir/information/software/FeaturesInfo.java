/*
 * Lists the system features reported by the feature API as one tab of property entries. Each entry
 * is named by the feature, has an empty value, and takes the feature's description resource as its
 * help text. Clicking the view starts a PropertiesTask with this object, so the list is rebuilt on
 * each request. Nothing is cached, which is why refreshData and refreshView are empty.
 */
package com.norbetra.android.elixir.information.software;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.PropertyAdapter;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.information.SoftwareInfo;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.FeatureData;

import java.util.LinkedList;
import java.util.List;

public class FeaturesInfo extends SoftwareInfo {

    protected FeaturesView view;

    public FeaturesInfo(ActivityExt activity) {
        super(activity);
    }

    @Override
    public String getName() {
        return activity.getString(R.string.info_software_features);
    }

    @Override
    public View getView() {
        view = new FeaturesView();
        return view;
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void refreshView() {
    }

    @Override
    public List<PropertyDialog.Tab> getPropertyItems(boolean forReport, boolean sensitiveData) {
        List<PropertyAdapter.PropertyItem> items = new LinkedList<PropertyAdapter.PropertyItem>();
        // Features keep the order the API returns them in, with no sorting here; forReport and
        // sensitiveData do not change the output.
        List<FeatureData> features = ApiHandler.getFeature(activity).getSystemFeatures();

        for (FeatureData feature : features) {
            new PropertyAdapter.PropertyItem(activity, feature.getName()).value("").help(
                    feature.getDescRes()).add(items);
        }

        // A tab is returned even when the feature list is empty, whereas the environment, Java
        // property and shared library lists return null in that case.
        List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();
        tabs.add(new PropertyDialog.Tab(R.string.information, items));
        return tabs;
    }

    public class FeaturesView extends LinearLayout {

        public FeaturesView() {
            super(activity);

            LayoutInflater inflater = LayoutInflater.from(activity);
            inflater.inflate(R.layout.item_info_software_features, this, true);

            setOnClickListener(new OnClickListener() {

                public void onClick(View v) {

                    PropertyDialog.PropertiesListener propertiesListener = new PropertyDialog.PropertiesListener(
                            activity);

                    new PropertiesTask(activity, propertiesListener, FeaturesInfo.this).execute();
                }
            });
        }
    }
}
