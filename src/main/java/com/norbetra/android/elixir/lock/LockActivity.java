/*
 * Briefly shows an activity that, when the stored keyguard lock preference is false, sets the
 * window flag that dismisses the keyguard, then finishes itself from a delayed callback.
 */
package com.norbetra.android.elixir.lock;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.norbetra.android.elixir.version.toggle.v7.LockToggle7;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

/**
 * Activity which unlocks the screen
 */
public class LockActivity extends Activity {

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The preference defaults to true, so when it was never written the keyguard flag is not
		// set.
		if (!PreferencesUtil.getBoolean(this, LockToggle7.PROP_KEYGUARD_LOCK_STATE, true)) {
			Utils.logI("Set Dismiss Keyguard flag");
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		}

		// finish runs from a callback posted with a 1 ms delay, after onCreate has returned,
		// rather than inside it.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 1);
	}


}
