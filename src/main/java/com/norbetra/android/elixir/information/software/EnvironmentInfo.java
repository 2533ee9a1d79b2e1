/*
 * Turns the process environment variables into one tab of property entries, sorted by variable
 * name, for a dialog or a report. getView builds a row from a layout, and clicking it starts a
 * PropertiesTask with a fresh PropertiesListener and this object. The entries are built anew
 * inside getPropertyItems on each request instead of being cached, so refreshData and refreshView
 * have nothing to do.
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

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EnvironmentInfo extends SoftwareInfo {

    /**
     * Holds the view built most recently; each getView call creates a new one and replaces it.
     */
    protected EnvironmentView view;

    public EnvironmentInfo(ActivityExt activity) {
        super(activity);
    }

    @Override
    public String getName() {
        return activity.getString(R.string.info_software_environment);
    }

    @Override
    public View getView() {
        view = new EnvironmentView();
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
        Map<String, String> env = System.getenv();
        // A missing or empty environment yields null instead of an empty tab list.
        if (env != null && env.size() > 0) {
            List<PropertyAdapter.PropertyItem> items = new LinkedList<PropertyAdapter.PropertyItem>();
            // The keys are copied into a list so they can be sorted. String order is
            // case-sensitive, so "PATH" sorts before "path".
            List<String> keys = new LinkedList<String>(env.keySet());
            Collections.sort(keys);
            for (String key : keys) {
                String value = env.get(key);
                if (forReport) {
                    // Reports split the colon-separated search paths, e.g. "/sbin:/system/bin"
                    // becomes "/sbin, /system/bin"; the dialog keeps the raw text.
                    if (key.equals("BOOTCLASSPATH") || key.equals("PATH"))
                        value = value.replaceAll(":", ", ");
                }
                // In the dialog the value column stays blank and the variable's content goes in the
                // help text; a report shows it as the value.
                new PropertyAdapter.PropertyItem(activity, key).value(forReport ? value : "").help(value).add(items);
            }
            List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();
            tabs.add(new PropertyDialog.Tab(R.string.information, items));
            return tabs;
        } else
            return null;
    }

    public class EnvironmentView extends LinearLayout {

        public EnvironmentView() {
            super(activity);

            LayoutInflater inflater = LayoutInflater.from(activity);
            inflater.inflate(R.layout.item_info_software_environment, this, true);

            setOnClickListener(new OnClickListener() {

                public void onClick(View v) {

                    PropertyDialog.PropertiesListener propertiesListener = new PropertyDialog.PropertiesListener(
                            activity);

                    // A new listener and a new task are made on every click.
                    new PropertiesTask(activity, propertiesListener, EnvironmentInfo.this)
                            .execute();
                }
            });
        }
    }

}
