/*
 * Keeps a 1x1 system alert overlay that watches touches outside itself and stores the raw x of
 * each in the static field x, which StatusbarFilterActivity reads to find the tapped slot. The
 * overlay lasts as long as statusbar widgets exist. Each start command creates it if needed or,
 * when no statusbar widget ids remain, removes it and stops the service. mOverlay is shared by
 * createOverlay and removeView and prevents a second overlay from being added.
 */
package com.norbetra.android.elixir.statusbar;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.util.WidgetCache;
import com.norbetra.android.util.Utils;

/**
 * Service which keeps a tiny overlay window to record the raw x position of
 * touches, used to simulate clicks on the statusbar widget.
 */
public class StatusbarFilterService extends Service {

	/**
	 * Last raw x of a touch seen by the overlay, in screen pixels. It is reset to 0 whenever a new
	 * overlay is created and written by the touch listener.
	 */
	public static float x = 0;

	private View mOverlay;

	/**
	 * Called when service is created. It calls creation of the overlay.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Utils.logI("Statusbar filter service has started");
		createOverlay();
	}

	/**
	 * Called when service is destroyed. It calls removal of the overlay.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Utils.logI("Statusbar filter service destroyed");
		destroyOverlay();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// This is checked on every start command, so a start after the last statusbar widget
			// is gone tears the service down.
			if (WidgetCache.getWidgetIds(this, false, WidgetType.STATUSBAR).isEmpty())
				destroyOverlay();
			else
				createOverlay();
		} else
			Utils.logI("Statusbarfilter intent is null");
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The overlay is removed before stopping, so after a successful removal the later call from
	 * onDestroy finds mOverlay null and does nothing.
	 */
	private void destroyOverlay() {
		removeView();
		stopSelf();
	}

	private void createOverlay() {
		// Repeated start commands leave an existing overlay and its recorded x untouched.
		if (mOverlay == null) {
			x = 0;
			// FLAG_WATCH_OUTSIDE_TOUCH delivers touches outside the window to the listener as
			// outside events, while FLAG_NOT_TOUCH_MODAL lets those touches reach the windows
			// underneath.
			LayoutParams layoutParams = new LayoutParams(1, 1, LayoutParams.TYPE_SYSTEM_ALERT, LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL
					| LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_LAYOUT_INSET_DECOR, PixelFormat.TRANSLUCENT);
			mOverlay = new View(this);
			mOverlay.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					x = event.getRawX();
					// Returning false leaves the event unconsumed, so only the coordinate is
					// recorded.
					return false;
				}
			});

			WindowManager windowService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			windowService.addView(mOverlay, layoutParams);
			Utils.logI("Statusbar filter overlay created");
		}
	}

	/**
	 * Called to remove the overlay
	 */
	private void removeView() {
		// If removal throws, the error is logged and mOverlay keeps its reference, so a later
		// createOverlay adds no new overlay.
		if (mOverlay != null) {
			try {
				WindowManager windowService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				windowService.removeView(mOverlay);
				mOverlay = null;
			} catch (Exception e) {
				Utils.log(e);
			}
			Utils.logI("Statusbar filter overlay destroyed");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
