/*
 * Keeps a full-screen overlay window tinted with the filter color that takes no touches or focus.
 * The color and button brightness come from preferences when the service is created, or from a
 * "setFilter" intent. createOverlay applies them, optionally storing and broadcasting the new
 * state, and for value 0 removes the overlay and stops the service. onDestroy passes 0 with
 * persistence on, so the stored state is cleared and a change broadcast is sent.
 */
package com.norbetra.android.elixir.screenfilter;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.TextView;

import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.version.toggle.v7.ScreenFilterToggle7;
import com.norbetra.android.util.Utils;

public class ScreenFilterService extends Service {

	public static String PREF_VALUE = "_screenFilterValue";
	public static String PREF_BUTTON_BRIGHTNESS = "_screenFilterButtonBrightness";

	private TextView mOverlay;
	private int currentValue = 0;
	/**
	 * Starts at -1, the window manager's value for no override; compared against the next
	 * brightness to decide whether the window must be recreated.
	 */
	private float currentButtonBrightness = -1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Utils.logI("Screen filter service has started");

		int value = PreferencesUtil.getInt(this, PREF_VALUE, 0);
		float buttonBrightness = PreferencesUtil.getFloat(this, PREF_BUTTON_BRIGHTNESS, -1);
		// A stored 0 skips createOverlay, so creation with no filter neither adds a view nor
		// broadcasts.
		if (value != 0)
			createOverlay(value, buttonBrightness, true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Utils.logI("Screen filter service destroyed");

		createOverlay(0, -1, true);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			String action = intent.getAction();
			if ("setFilter".equals(action)) {
				// Missing extras mean filter off, no brightness override, and storing the change.
				int value = intent.getIntExtra("value", 0);
				float buttonBrightness = intent.getFloatExtra("buttonBrightness", -1);
				boolean changeState = intent.getBooleanExtra("changeState", true);
				createOverlay(value, buttonBrightness, changeState);
			}
		} else
			Utils.logI("Screenfilter intent is null");

		return super.onStartCommand(intent, flags, startId);
	}

	private void createOverlay(int value, float buttonBrightness, boolean changeState) {
		// Fix color if invalid
		value = ScreenFilterToggle7.fixColor(value);

		// Check if change is necessary
		float oldButtonBrightness = currentButtonBrightness;
		// The old brightness is read before the fields are overwritten because the branch below
		// compares against it.
		currentValue = value;
		currentButtonBrightness = buttonBrightness;

		// When false, neither the preferences nor the broadcast change, which previews rely on.
		if (changeState) {
			// Store new state
			PreferencesUtil.putInt(this, PREF_VALUE, value);
			PreferencesUtil.putFloat(this, PREF_BUTTON_BRIGHTNESS, buttonBrightness);
			Utils.logI("Set preference: " + value + ", " + buttonBrightness);

			// Broadcast the state change
			sendBroadcast(new Intent("com.norbetra.android.elixir.screenfilter.CHANGED"));
		}

		// Adjust state
		if (value == 0) {
			// Value 0 removes any overlay and stops the service.
			removeView();
			stopSelf();
		} else if (mOverlay != null && oldButtonBrightness == buttonBrightness) {
			// there is just a color change
			mOverlay.setBackgroundDrawable(new ColorDrawable(value));
		} else {
			// buttonBrightness is part of the layout params given to addView, so a brightness
			// change or a missing overlay means removing the old view and adding a new one.
			removeView();

			// The flags pass touches and focus to the windows below and let the view cover the
			// whole screen; the translucent format lets the color's alpha blend with what is
			// underneath.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
			// The buttonBrightness layout field exists only from API 8, so older versions leave it
			// unset.
			if (Utils.hasApi(8))
				params.buttonBrightness = buttonBrightness;

			mOverlay = new TextView(this);
			mOverlay.setBackgroundDrawable(new ColorDrawable(value));

			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			wm.addView(mOverlay, params);
			Utils.logI("Screen filter overlay created");
		}
	}

	private void removeView() {
		if (mOverlay != null)
			try {
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				wm.removeView(mOverlay);
				// Cleared only after removal succeeds; if removeView throws, mOverlay keeps the
				// old view and the error is logged.
				mOverlay = null;
			} catch (Exception e) {
				Utils.log(e);
			}
	}
}
