/*
 * Base for one section of the software screen: a subclass supplies its view, loads its values in
 * refreshData (which InfoSoftwareActivity calls in the background), and copies them to the view in
 * refreshView, which runs on the UI thread. PropertiesTask fetches the section's detailed property
 * tabs in the background for a dialog.
 */
package com.norbetra.android.elixir.information;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.report.Reportable;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.ui.task.AsyncTaskExt.AsyncTaskExtListener;

import java.util.List;

public abstract class SoftwareInfo implements Reportable {

    protected ActivityExt activity;

    public SoftwareInfo(ActivityExt activity) {
        this.activity = activity;
    }

    /**
     * Every section is shown unless a subclass overrides this or show().
     */
    public boolean isAvailable() {
        return show();
    }

    /**
     * Whether the user wants the section shown; true unless a subclass reads a preference.
     */
    public boolean show() {
        return true;
    }

    public abstract View getView();

    public abstract void refreshView();

    public abstract void refreshData();

    protected void setValue(TextView tv, CharSequence text) {
        // A null value is shown as "-" so the field never appears blank.
        tv.setText(text == null ? "-" : text);
    }

    /**
     * Runs getPropertyItems off the UI thread, with a "view more information" title, and delivers
     * the tabs to its listener.
     */
    public static class PropertiesTask extends AsyncTaskExt<Void, List<PropertyDialog.Tab>> {

        protected SoftwareInfo data;

        public PropertiesTask(Context context, AsyncTaskExtListener<Void, List<PropertyDialog.Tab>> listener, SoftwareInfo data) {
            super(context, context.getString(R.string.view_more_information), listener, true);
            this.data = data;
        }

        @Override
        protected List<PropertyDialog.Tab> executeInBackground() throws Exception {
            return data.getPropertyItems(false, true);
        }

    }

}
