/*
 * Handles any broadcast delivered to it without checking which action arrived. It logs the action,
 * collects the cached widget ids of the status-bar widget type, and passes them to the widget
 * update service at the high update level. The same refresh therefore runs for every broadcast
 * this receiver gets.
 */
package com.norbetra.android.elixir;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.util.Utils;
import com.norbetra.android.elixir.widgets.WidgetUpdateService;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.util.WidgetCache;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;

import java.util.ArrayList;

public class BootCompletedListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Utils.logI("Broadcast received: " + action);
        ArrayList<WidgetId> widgetIds = new ArrayList<WidgetId>(WidgetCache.getWidgetIds(context, false,
                WidgetType.STATUSBAR));
        WidgetUtil.startWidgetUpdateService(context, widgetIds, WidgetUpdateService.UPDATE_LEVEL_HIGH);
    }

}
