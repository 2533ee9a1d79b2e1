/*
 * Handles a tap on a widget slot icon on the IntentService worker thread. It reads the slot data
 * and a pending intent from the incoming intent. It closes the widget container unless the slot's
 * type is a toggle type, then fires the pending intent if one was supplied.
 */
package com.norbetra.android.elixir.widgets;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.types.AbstractToggleType;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.util.Utils;

/**
 * Service handling widget icon clicks.
 *
 */
public class IconClickedService extends IntentService{
	
	public static String EXTRA_SLOT_DATA = "com.norbetra.android.elixir.widgets.SLOT_DATA";
	public static String EXTRA_PENDING_INTENT = "com.norbetra.android.elixir.widgets.PENDING_INTENT";

	public IconClickedService() {
		super("IconClickedService");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent!=null) {
			SlotData slotData = intent.getParcelableExtra(EXTRA_SLOT_DATA);
			PendingIntent pendingIntent = intent.getParcelableExtra(EXTRA_PENDING_INTENT);
			boolean closeWidgetContainer = true;
			
			// A toggle slot keeps the container open. Missing slot data counts as a non-toggle, so
			// the container is closed.
			if (slotData!=null && slotData.getType() instanceof AbstractToggleType) {
				closeWidgetContainer = false;
			}
			
			if (closeWidgetContainer) WidgetUtil.closeWidgetContainer(this);
			
			if (pendingIntent!=null) {
				try {
					pendingIntent.send();
				} catch (PendingIntent.CanceledException e) {
					Utils.log(e);
				}
			}
		}
	}
	
}
