/*
 * Extends StorageData7 for an external storage path with mount status and a state string. The
 * primary external storage directory gets its state from Environment; any other path is looked up
 * in /proc/mounts, and when that lookup cannot run the code falls back to a non-zero block count.
 * getPropertyItems appends removable, emulated and state rows to the list built by the superclass.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.os.Environment;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.ExternalStorageData;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.util.List;

public class ExternalStorageData7 extends StorageData7 implements ExternalStorageData {

    public ExternalStorageData7(Context context, File path) {
        super(context, path);
        this.context = context;
    }

    /**
     * Returns null; getPropertyItems passes this null straight to getYesNoText.
     */
    @Override
    public Boolean isEmulated() {
        return null;
    }

    @Override
    public Boolean isRemovable() {
        return null;
    }

    @Override
    public boolean isMounted() {
        boolean result = false;
        // On primary storage, a read-only mount also counts as mounted.
        if (isPrimaryExternalStorage()) {
            String state = getState();
            result = state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
        } else {
            File mounts = new File("/proc/mounts");
            // If path is null or /proc/mounts does not exist, the lookup is skipped and the
            // block-count fallback decides.
            if (path != null && mounts.exists()) {
                try {
                    String s = IOUtils.readFile(mounts);
                    // The path is searched with a space on each side because each /proc/mounts
                    // line has the form "device mountpoint type ...". This way "/mnt/sdcard" does
                    // not match a line for "/mnt/sdcard2".
                    return (s != null && s.contains(" " + path.getAbsolutePath() + " "));
                } catch (Throwable e) {
                    // A read failure is passed to Utils.handleError, and control then continues to
                    // the block-count fallback below.
                    Utils.handleError(context, e, true, false);
                }
            }
            // Fall back to the reported block count
            result = getBlockCount() != 0;
        }
        return result;
    }

    @Override
    public String getState() {
        // Only the primary storage has a platform state; any other path returns null, which
        // getStateString shows as "-".
        return !isPrimaryExternalStorage() ? null : Environment.getExternalStorageState();
    }

    protected boolean isPrimaryExternalStorage() {
        return Utils.equals(path, Environment.getExternalStorageDirectory());
    }

    @Override
    public String getStateString() {
        // Each known Environment media state maps to a localized label. A state string not listed
        // here is shown as it is.
        String state = getState();
        String result;
        if (state == null)
            result = "-";
        else if (state.equals(Environment.MEDIA_BAD_REMOVAL))
            result = context.getString(R.string.external_state_bad_removal);
        else if (state.equals(Environment.MEDIA_CHECKING))
            result = context.getString(R.string.external_state_checking);
        else if (state.equals(Environment.MEDIA_MOUNTED))
            result = context.getString(R.string.external_state_mounted);
        else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
            result = context.getString(R.string.external_state_mounted_read_only);
        else if (state.equals(Environment.MEDIA_NOFS))
            result = context.getString(R.string.external_state_nofs);
        else if (state.equals(Environment.MEDIA_REMOVED))
            result = context.getString(R.string.external_state_removed);
        else if (state.equals(Environment.MEDIA_SHARED))
            result = context.getString(R.string.external_state_shared);
        else if (state.equals(Environment.MEDIA_UNMOUNTABLE))
            result = context.getString(R.string.external_state_unmountable);
        else if (state.equals(Environment.MEDIA_UNMOUNTED))
            result = context.getString(R.string.external_state_unmounted);
        else
            result = state;
        return result;
    }

    @Override
    public List<PropertyItem> getPropertyItems() {
        // Starts from the superclass rows and appends three rows, so these always come after the
        // generic storage rows.
        List<PropertyItem> result = super.getPropertyItems();
        new PropertyItem(context, R.string.external_removable).value(StringUtil.getYesNoText(context, isRemovable())).help(R.string.external_removable_help)
                .add(result);
        new PropertyItem(context, R.string.external_emulated).value(StringUtil.getYesNoText(context, isEmulated())).help(R.string.external_emulated_help).add(
                result);
        new PropertyItem(context, R.string.external_state).value(getStateString()).help(R.string.external_state_help).add(result);
        return result;
    }

}
