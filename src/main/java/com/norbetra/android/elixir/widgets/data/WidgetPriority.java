/*
 * Lists five widget priority levels, each pairing a string resource for its editor label with a
 * notification priority, both read back through the two getters.
 */
package com.norbetra.android.elixir.widgets.data;

import com.norbetra.android.elixir.R;

public enum WidgetPriority {

    MAX(R.string.widgeteditor_priority_max, 2),
    HIGH(R.string.widgeteditor_priority_high, 1),
    DEFAULT(R.string.widgeteditor_priority_default, 0),
    LOW(R.string.widgeteditor_priority_low, -1),
    MIN(R.string.widgeteditor_priority_min, -2);

    private int textRes;

    /**
     * Runs from 2 for MAX down to -2 for MIN, with DEFAULT at 0; the order of declaration follows
     * the same descending order.
     */
    private int notificationPriority;

    private WidgetPriority(int textRes, int notificationPriority) {
        this.textRes = textRes;
        this.notificationPriority = notificationPriority;
    }

    public int getTextRes() {
        return textRes;
    }

    public int getNotificationPriority() {
        return notificationPriority;
    }

}
