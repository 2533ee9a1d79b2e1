package com.norbetra.android.elixir.widgets.data;

/**
 * Names two running modes: MANUAL and RUNNING_IN_SERVICE.
 */
public enum WidgetRunningType {
    
    MANUAL,
    RUNNING_IN_SERVICE
    
}
