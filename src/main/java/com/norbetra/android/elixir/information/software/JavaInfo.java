/*
 * Lists the Java system properties, sorted by name, as one tab of property entries. Clicking the
 * inflated view starts a PropertiesTask with this object, so the list is built anew on each
 * request, and refreshData and refreshView stay empty. A null or empty property set yields null
 * instead of a tab list.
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
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public class JavaInfo extends SoftwareInfo {

    protected JavaView view;

    public JavaInfo(ActivityExt activity) {
        super(activity);
    }

    @Override
    public String getName() {
        return activity.getString(R.string.info_software_java);
    }

    @Override
    public View getView() {
        view = new JavaView();
        return view;
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void refreshView() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<PropertyDialog.Tab> getPropertyItems(boolean forReport, boolean sensitiveData) {

        Properties properties = System.getProperties();

        if (properties != null && properties.size() > 0) {
            List<PropertyAdapter.PropertyItem> items = new LinkedList<PropertyAdapter.PropertyItem>();
            List<String> keys = new LinkedList<String>();

            // propertyNames also walks the keys of any default Properties, so inherited defaults
            // are listed too; each key is cast to String.
            Enumeration<Object> en = (Enumeration<Object>) properties.propertyNames();
            while (en.hasMoreElements()) {
                String key = (String) en.nextElement();
                keys.add(key);
            }

            // The sort is case-sensitive String order, so names starting with an upper-case letter
            // come before lower-case ones.
            Collections.sort(keys);
            for (String key : keys) {
                String value = properties.getProperty(key);

                // This applies to both the dialog and the report. Control characters become
                // visible escapes, so a "\r\n" separator shows as the four characters \r\n. The
                // replacement text needs "\\\\r" because a backslash is special in replaceAll's
                // replacement string.
                if (key.equals("line.separator"))
                    value = value.replaceAll("\r", "\\\\r").replaceAll("\n", "\\\\n");

                if (forReport) {
                    // Only reports split the boot class path into a comma list, e.g. "a.jar:b.jar"
                    // becomes "a.jar, b.jar".
                    if (key.equals("java.boot.class.path"))
                        value = value.replaceAll(":", ", ");
                }
                new PropertyAdapter.PropertyItem(activity, key).value(forReport ? value : "").help(value).add(items);
            }

            List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();
            tabs.add(new PropertyDialog.Tab(R.string.information, items));
            return tabs;
        } else
            return null;
    }

    public class JavaView extends LinearLayout {

        public JavaView() {
            super(activity);

            LayoutInflater inflater = LayoutInflater.from(activity);
            inflater.inflate(R.layout.item_info_software_java, this, true);

            setOnClickListener(new OnClickListener() {

                public void onClick(View v) {

                    PropertyDialog.PropertiesListener propertiesListener = new PropertyDialog.PropertiesListener(
                            activity);

                    new PropertiesTask(activity, propertiesListener, JavaInfo.this).execute();
                }
            });
        }
    }
}
