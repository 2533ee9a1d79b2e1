/*
 * Turns a tap on a statusbar widget into a click on one of its slots. In simulate mode, it takes
 * the widget's screen bounds from the intent and the last raw touch x recorded by
 * StatusbarFilterService. It then divides the bounds equally among the visible slots and sends the
 * PendingIntent of the slot under that x. Every path ends in finish.
 */
package com.norbetra.android.elixir.statusbar;

import android.app.PendingIntent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Window;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetContextStatusbarImpl;
import com.norbetra.android.elixir.widgets.data.WidgetData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.types.HideType;
import com.norbetra.android.elixir.widgets.util.WidgetCache;
import com.norbetra.android.util.Utils;

/**
 * Activity which forwards a simulated click on the statusbar widget to the
 * slot under the last touch position.
 */
public class StatusbarFilterActivity extends ActivityExt {

	/**
	 * Intent extra key holding the Parcelable WidgetId of the tapped widget.
	 */
	public static String EXTRA_WIDGET_ID = "widgetId";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String mode = WidgetContextStatusbarImpl.getMode(this);
		// Outside simulate mode, the activity closes without reading the intent.
		if (!mode.equals(WidgetContextStatusbarImpl.MODE_SIMULATE)) {
			finish();
			return;
		}

		Rect bounds = getIntent().getSourceBounds();
		WidgetId widgetId = getIntent().getExtras().getParcelable(EXTRA_WIDGET_ID);
		// The slot calculation needs both the source bounds and the widget id, so without either
		// nothing is sent.
		if (widgetId == null || bounds == null) {
			finish();
			return;
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_empty);
		WidgetData widgetData = WidgetCache.getWidgetData(this, widgetId, true);

		// Slots of the hide type take no width, so only the other slots divide the bounds.
		int slotsNumber = 0;
		for (SlotData slotData : widgetData.settings.slots)
			if (!slotData.getType().id.equals(HideType.ID))
				slotsNumber++;

		int iX = Math.round(StatusbarFilterService.x);
		float slotWidth = (float) bounds.width() / slotsNumber;
		// For example, bounds from left 0 to 400 with 4 visible slots give a slotWidth of 100, and
		// x = 250 gives floor(2.5) = 2, the third visible slot. An x left of the bounds yields a
		// negative index, and an x at or past the right edge yields 4 or more; neither matches a
		// slot below.
		int slotIndex = (int) Math.floor((iX - bounds.left) / slotWidth);

		int count = 0;
		SlotData clickedSlotData = null;
		for (SlotData slotData : widgetData.settings.slots) {
			if (!slotData.getType().id.equals(HideType.ID)) {
				// count numbers only the visible slots, so slotIndex is matched by visible
				// position and hidden slots are skipped.
				if (slotIndex == count) {
					clickedSlotData = slotData;
					break;
				}
				count++;
			}
		}

		// A missing slot, a null slot value or a null intent ends without sending anything, and a
		// cancelled PendingIntent is only logged.
		SlotValue slotValue = (clickedSlotData != null ? WidgetCache.getSlotValue(this, null, widgetData.settings, clickedSlotData, widgetId, slotIndex, false) : null);
		Utils.logW("Simulated click, x=" + iX + ", slotWidth=" + slotWidth + ", slotIndex=" + slotIndex + ", slotData=" + clickedSlotData + ", slotValue=" + slotValue);
		if (slotValue != null) {
			PendingIntent pendingIntent = slotValue.intent;
			if (pendingIntent != null) {
				try {
					Utils.logW("Send intent: " + pendingIntent + " ...");
					pendingIntent.send();
				} catch (PendingIntent.CanceledException e) {
					Utils.log(e);
				}
			}
		} else
			Utils.logW("Slot value is empty");

		finish();
	}
}
