/*
 * Keeps a zero-sized, untouchable system overlay window whose layout parameters request a screen
 * orientation, so that orientation applies while the overlay exists. The requested value is
 * persisted under PREF_VALUE and restored in onCreate. A setOrientation intent replaces the
 * overlay, and the default value removes it and stops the service. Each persisted change also
 * sends the CHANGED broadcast, and mOverlay is the one overlay reference shared by createOverlay
 * and removeView.
 */
package com.norbetra.android.elixir.screenorientation;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.norbetra.android.elixir.version.toggle.v7.ScreenOrientationToggle7;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

/**
 * Service which keeps an invisible overlay window forcing the selected screen
 * orientation.
 */
public class ScreenOrientationService extends Service {

	/**
	 * Preference key for the last requested orientation, read when the service is recreated to
	 * restore its overlay.
	 */
	public static String PREF_VALUE = "_screenOrientationValue";

	private TextView mOverlay;

	/**
	 * Called when service is created. It calls creation of the overlay.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Utils.logI("Screen orientation service has started");
		// Only a stored non-default value recreates the overlay, and passing true writes the same
		// value again and resends the CHANGED broadcast.
		int value = PreferencesUtil.getInt(this, PREF_VALUE, ScreenOrientationToggle7.DEFAULT_VALUE);
		if (value != ScreenOrientationToggle7.DEFAULT_VALUE)
			createOverlay(value, true);
	}

	/**
	 * Called when service is destroyed. It calls removal of the overlay.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Utils.logI("Screen orientation service destroyed");
		// The default value with changeState true removes the overlay and resets the stored value
		// to the default, so a later onCreate does not bring the overlay back.
		createOverlay(ScreenOrientationToggle7.DEFAULT_VALUE, true);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// Intents with any other action are ignored. Missing extras mean the default value,
			// which removes the overlay, and changeState true.
			if ("setOrientation".equals(intent.getAction()))
				createOverlay(intent.getIntExtra("value", ScreenOrientationToggle7.DEFAULT_VALUE), intent.getBooleanExtra("changeState", true));
		} else
			Utils.logI("Screenorientation intent is null");
		return super.onStartCommand(intent, flags, startId);
	}

	private void createOverlay(int value, boolean changeState) {
		// With changeState false the overlay changes, but the stored preference keeps its old
		// value and no broadcast is sent.
		if (changeState) {
			PreferencesUtil.putInt(ScreenOrientationService.this, PREF_VALUE, value);
			Utils.logI("Set orientation preference: " + value);
			sendBroadcast(new Intent("com.norbetra.android.elixir.screenorientation.CHANGED"));
		}
		// For example, a request equal to DEFAULT_VALUE leaves no overlay attached and stops the
		// service.
		if (value == ScreenOrientationToggle7.DEFAULT_VALUE) {
			removeView();
			stopSelf();
		} else {
			// The old overlay is removed before a new one is added, so only one overlay is
			// referenced through mOverlay. The zero size and the not-touchable and not-focusable
			// flags leave all input to other windows.
			removeView();
			LayoutParams layoutParams = new LayoutParams(0, 0, LayoutParams.TYPE_SYSTEM_ERROR, LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
			layoutParams.screenOrientation = value;
			mOverlay = new TextView(ScreenOrientationService.this);
			WindowManager windowService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			windowService.addView(mOverlay, layoutParams);
			Utils.logI("Screen orientation overlay created");
		}
	}

	/**
	 * Called to remove the overlay
	 */
	private void removeView() {
		// Does nothing when no overlay is attached. If removal throws, the error is logged and
		// mOverlay keeps its reference.
		if (mOverlay != null) {
			try {
				WindowManager windowService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				windowService.removeView(mOverlay);
				mOverlay = null;
			} catch (Exception e) {
				Utils.log(e);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
