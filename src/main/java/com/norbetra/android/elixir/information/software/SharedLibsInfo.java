/*
 * Lists the names of the shared libraries the package manager reports for the system, one property
 * entry each with an empty value and no help text. Clicking the view starts a PropertiesTask with
 * this object, so the names are read fresh on each request, and refreshData and refreshView are
 * empty.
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

import java.util.LinkedList;
import java.util.List;

public class SharedLibsInfo extends SoftwareInfo {

    protected SharedLibsView view;

    public SharedLibsInfo(ActivityExt activity) {
        super(activity);
    }

    @Override
    public String getName() {
        return activity.getString(R.string.info_software_sharedlibs);
    }

    @Override
    public View getView() {
        view = new SharedLibsView();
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
        // The package manager returns null when there are no libraries; both null and an empty
        // array give a null tab list.
        String libs[] = activity.getPackageManager().getSystemSharedLibraryNames();
        if (libs != null && libs.length > 0) {
            List<PropertyAdapter.PropertyItem> items = new LinkedList<PropertyAdapter.PropertyItem>();
            for (String lib : libs) {
                // Names keep the order the package manager returns them in; forReport and
                // sensitiveData have no effect.
                new PropertyAdapter.PropertyItem(activity, lib).value("").add(items);
            }
            List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();
            tabs.add(new PropertyDialog.Tab(R.string.information, items));
            return tabs;
        } else
            return null;

    }

    public class SharedLibsView extends LinearLayout {

        public SharedLibsView() {
            super(activity);

            LayoutInflater inflater = LayoutInflater.from(activity);
            inflater.inflate(R.layout.item_info_software_sharedlibs, this, true);

            setOnClickListener(new OnClickListener() {

                public void onClick(View v) {

                    PropertyDialog.PropertiesListener propertiesListener = new PropertyDialog.PropertiesListener(
                            activity);

                    new PropertiesTask(activity, propertiesListener, SharedLibsInfo.this).execute();
                }
            });
        }
    }
}
