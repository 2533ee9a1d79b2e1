/*
 * Presents memory figures as labelled rows. Free memory and the low-memory threshold come from a
 * MemoryInfo snapshot the caller supplies. The per-app heap limit and the runtime's maximum heap
 * are read fresh on each call.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.MemoryData;

import java.util.LinkedList;
import java.util.List;

public class MemoryData7 implements MemoryData
{

    protected Context context;
    protected MemoryInfo memoryInfo;

    public MemoryData7(Context context, MemoryInfo memoryInfo)
    {
        super();
        this.context = context;
        this.memoryInfo = memoryInfo;
    }

    public long getFreeMemory()
    {
        // availMem is in bytes and comes from the snapshot passed in, so it does not change until
        // a new MemoryData7 is built.
        return memoryInfo.availMem;
    }

    protected String getMemoryLimit()
    {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass is already in megabytes, so 64 becomes "64 MB" with no conversion.
        return manager.getMemoryClass() + " MB";
    }

    protected String getLargeMemoryLimit()
    {
        // It returns null here; being protected, a subclass can override it to fill the
        // large-limit row.
        return null;
    }

    protected String getMaxMemoryForVM()
    {
        long value = Runtime.getRuntime().maxMemory();
        // Runtime.maxMemory returns Long.MAX_VALUE when the heap has no set bound, and that case
        // is shown as "-" instead of a huge number.
        return value == Long.MAX_VALUE ? "-" : StringUtil.getShortSpaceString(value, 1);
    }

    public List<PropertyItem> getPropertyItems()
    {
        List<PropertyItem> result = new LinkedList<PropertyItem>();

        new PropertyItem(context, R.string.memory_free).value(StringUtil.getSpaceString(getFreeMemory())).help(R.string.memory_free_help).add(result);
        new PropertyItem(context, R.string.memory_threshold).value(StringUtil.getShortSpaceString(memoryInfo.threshold, 1)).help(R.string.memory_threshold_help).add(
                result);
        new PropertyItem(context, R.string.memory_limit).value(getMemoryLimit()).help(R.string.memory_limit_help).add(result);
        new PropertyItem(context, R.string.memory_large_limit).value(getLargeMemoryLimit()).help(R.string.memory_large_limit_help).add(result);
        new PropertyItem(context, R.string.memory_max_for_vm).value(getMaxMemoryForVM()).help(R.string.memory_max_for_vm_help).add(result);

        return result;

    }
}
