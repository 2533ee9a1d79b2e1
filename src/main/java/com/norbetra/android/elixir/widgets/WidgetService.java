/*
 * On each start command, a started service re-registers the automatic widget listeners for
 * service-run widgets and stops itself once no widget IDs remain. It returns no binder, so it can
 * only be started.
 */
package com.norbetra.android.elixir.widgets;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norbetra.android.elixir.widgets.data.WidgetRunningType;
import com.norbetra.android.elixir.widgets.data.WidgetUpdater;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.util.Utils;

public class WidgetService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Utils.logI("WidgetService created");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Utils.logI("WidgetService destroyed");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Utils.logI("WidgetService onStartCommand");
		WidgetUpdater widgetUpdater = WidgetUtil.refreshAutoListeners(this,
				WidgetRunningType.RUNNING_IN_SERVICE);
		// stopSelf does not end this method, so the default start result is still returned.
		if (widgetUpdater.getWidgetIds().isEmpty()) {
			Utils.logI("No widgets -> stop self");
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
