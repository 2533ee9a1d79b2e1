/*
 * Callback for code that redraws widgets, either for given slot types or for all widgets.
 */
package com.norbetra.android.elixir.widgets;

import com.norbetra.android.elixir.widgets.data.SlotType;

public interface WidgetBroadcastListener {

    public void refreshWidgetsForTypes(SlotType<?>... slotTypes);

    public void refreshAllWidgets();

}
