/*
 * Shows the kernel version string and the custom ROM name, plus whether the platform supports
 * multiple processes. Both strings come from system files read by getKernel and getRom; a failure
 * there goes to Utils.handleError and leaves the value null. getView must run before refreshView,
 * because refreshView writes into the view's two TextViews. Clicking the view starts a
 * PropertiesTask with this object.
 */
package com.norbetra.android.elixir.information.software;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.PropertyAdapter;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.information.SoftwareInfo;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Kernel and ROM strings are read from files in refreshData and cached. refreshView shows
 * whatever the last refresh read, which is null before the first refresh; the property list reads
 * them itself when no refresh has run (the report path skips refreshData).
 */
public class OsInfo extends SoftwareInfo {

    protected OsView view;
    protected CharSequence kernel;
    protected CharSequence rom;

    public OsInfo(ActivityExt activity) {
        super(activity);
    }

    @Override
    public String getName() {
        return activity.getString(R.string.info_software_os);
    }

    @Override
    public View getView() {
        view = new OsView();
        return view;
    }

    @Override
    public void refreshData() {
        this.kernel = getKernel();
        this.rom = getRom(activity);
    }

    @Override
    public void refreshView() {
        setValue(view.kernel, kernel);
        setValue(view.rom, rom);
    }

    @Override
    public List<PropertyDialog.Tab> getPropertyItems(boolean forReport, boolean sensitiveData) {
        // Null also means "not yet read", so when both reads came back null, every call reads the
        // files again.
        if (kernel == null && rom == null)
            refreshData();
        List<PropertyAdapter.PropertyItem> items = new LinkedList<PropertyAdapter.PropertyItem>();
        new PropertyAdapter.PropertyItem(activity, R.string.os_kernel).value(kernel).help(
                R.string.os_kernel_help).setLong().add(items);
        new PropertyAdapter.PropertyItem(activity, R.string.os_rom).value(rom).help(
                R.string.os_rom_help).add(items);
        // This value is computed on each call and shown as localized yes/no text; it is not cached
        // like kernel and rom.
        new PropertyAdapter.PropertyItem(activity, R.string.os_support_processes)
                .value(
                        StringUtil.getYesNoText(activity, Boolean
                                .valueOf(android.os.Process.supportsProcesses())))
                .help(R.string.os_support_processes_help).add(items);

        List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();
        tabs.add(new PropertyDialog.Tab(R.string.information, items));
        return tabs;
    }

    protected String getKernel() {
        String kernelVersion;
        try {
            // Only the first line of /proc/version is used, and the text from the first "(" on is
            // cut off. For example, "Linux version 3.4.0 (build@host) #1" gives "Linux version
            // 3.4.0". A line with no "(" is kept whole.
            kernelVersion = IOUtils.readFileFirstLine(new File("/proc/version"));
            if (kernelVersion != null) {
                int index = kernelVersion.indexOf("(");
                if (index != -1)
                    kernelVersion = kernelVersion.substring(0, index).trim();
            }
        } catch (Throwable t) {
            // The failure is handed to handleError and the method returns null instead of
            // throwing.
            Utils.handleError(activity, t, true, false);
            kernelVersion = null;
        }
        return kernelVersion;
    }

    /**
     * It is static and takes a Context so it can be used without an OsInfo instance; errors are
     * reported against that context.
     */
    public static String getRom(Context context) {
        String rom;
        try {
            List<String> lines = IOUtils.readFileLines(new File("/system/build.prop"));
            rom = null;
            if (lines != null) {
                for (String line : lines) {
                    // The first matching line wins, and the text after "=" is returned unchanged,
                    // e.g. "ro.modversion=abc-1" gives "abc-1". With no match or no lines, the
                    // result is null.
                    if (line.startsWith("ro.modversion=")) {
                        rom = line.substring("ro.modversion=".length());
                        return rom;
                    }
                }
            }
        } catch (Throwable t) {
            Utils.handleError(context, t, true, false);
            rom = null;
        }
        return rom;
    }

    public class OsView extends LinearLayout {

        protected TextView kernel;
        protected TextView rom;

        public OsView() {
            super(activity);

            LayoutInflater inflater = LayoutInflater.from(activity);
            inflater.inflate(R.layout.item_info_software_os, this, true);

            this.kernel = (TextView) findViewById(R.id.kernel);
            this.rom = (TextView) findViewById(R.id.rom);

            setOnClickListener(new OnClickListener() {

                public void onClick(View v) {

                    PropertyDialog.PropertiesListener propertiesListener = new PropertyDialog.PropertiesListener(
                            activity);

                    new PropertiesTask(activity, propertiesListener, OsInfo.this).execute();
                }
            });
        }
    }
}
