/*
 * Maps each of four device readings (battery, CPU usage, memory and internal storage) to a label
 * string resource and a way to compute a percent value from a Context. Callers pick a constant,
 * read its label with getTextRes and call getPercent for the current value.
 */
package com.norbetra.android.elixir.widgets.data;

import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.information.device.memory.MemInfoData;
import com.norbetra.android.elixir.widgets.types.BatteryType;
import com.norbetra.android.elixir.widgets.types.CpuUsageType;
import com.norbetra.android.elixir.widgets.types.InternalStorageType;
import com.norbetra.android.elixir.widgets.types.MemoryType;
import com.norbetra.android.util.MathUtils;

/**
 * Each constant overrides the abstract getPercent with its own data source.
 */
public enum WidgetIconValue {

    VALUE_BATTERY(R.string.slottype_battery) {
        @Override
        public Integer getPercent(Context context) {
            // Battery is read with a second argument of 1000, while the other three constants pass
            // 5 * 1000.
            return BatteryType.PERCENT.getValue(context, 1000L);
        }
    },
    
    VALUE_CPU_USAGE(R.string.slottype_cpu_usage) {
        @Override
        public Integer getPercent(Context context) {
            return CpuUsageType.PERCENT.getValue(context, 5 * 1000L);
        }
    },
    
    VALUE_MEMORY_USAGE(R.string.slottype_memory) {
        @Override
        public Integer getPercent(Context context) {
            // Unlike the others, this value is not read as a percent; calculatePercent derives it
            // from the free-memory reading and the total from MemInfoData.
            return MathUtils.calculatePercent(MemoryType.MEM_FREE.getValue(context, 5 * 1000L), MemInfoData.getMemTotal());
        }
    },
    
    VALUE_INTERNAL_STORAGE_USAGE(R.string.slottype_internal) {
        @Override
        public Integer getPercent(Context context) {
            return InternalStorageType.PERCENT.getValue(context, 5 * 1000L);
        }
    };
    
    /**
     * Every constant passes a resource id, so the constructor always replaces the -1 default.
     */
    protected int textRes = -1;
    
    WidgetIconValue(int textRes) {
        this.textRes = textRes;
    }
    
    public int getTextRes() {
        return textRes;
    }
    
    public abstract Integer getPercent(Context context);
    
}
