/*
 * Turns the screen into a white light, and can also switch on the camera flash when the use_flash
 * extra is true. onResume saves the auto-brightness state and the brightness level into fields,
 * turns auto mode off, forces 100 percent and optionally lights the flash. onPause restores those
 * saved values in the same order and turns the flash off. A tap anywhere finishes the screen. The
 * install button is hidden when either of two flash-toggle packages is already present.
 */
package com.norbetra.android.elixir.flash;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.DisplayApi;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.FlashToggle7;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

public class FlashActivity extends ActivityExt {

	public static String EXTRA_USE_FLASH = "use_flash";

	protected boolean useFlash;

	/**
	 * Captured in onResume and written back in onPause; the two callbacks share these fields and
	 * the api reference.
	 */
	protected int oldBrightnessPercent;
	protected boolean oldAutoBrightness;
	protected DisplayApi api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		useFlash = getIntent().getBooleanExtra(EXTRA_USE_FLASH, false);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_flash);
		if (PackageUtil.isPackageExists(this, FlashToggle7.PACKAGE_TESLALED_1)
				|| PackageUtil.isPackageExists(this, FlashToggle7.PACKAGE_TESLALED_2))
			findViewById(R.id.button_install).setVisibility(View.GONE);
		View view = findViewById(R.id.content);
		view.setBackgroundColor(Color.WHITE);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			api = ApiHandler.getDisplay(this);
			// Auto brightness is saved and switched off only on devices where the display API
			// reports a brightness mode.
			if (api.getHasScreenBrightnessMode()) {
				OnOffToggle autoBrightnessToggle = Toggles.getAutoBrightnessToggle(this);
				oldAutoBrightness = autoBrightnessToggle.isOn();
				autoBrightnessToggle.setState(false);
			}
			oldBrightnessPercent = api.getBrightnessPercent();
			setBrightness(100);
			if (useFlash) {
				OnOffToggle flashToggle = Toggles.getFlashToggle(this, true, false);
				// The flash is touched only when the toggle reports it can change state.
				if (flashToggle.canChangeState())
					flashToggle.setState(true);
			}
		} catch (Throwable t) {
			Utils.handleError(this, t, true, true);
		}
	}

	@Override
	public void onPause() {
		try {
			// api is assigned in onResume; if that call failed, the exception here is caught and
			// reported like any other.
			if (api.getHasScreenBrightnessMode()) {
				OnOffToggle autoBrightnessToggle = Toggles.getAutoBrightnessToggle(this);
				autoBrightnessToggle.setState(oldAutoBrightness);
			}
			setBrightness(oldBrightnessPercent);
			if (useFlash) {
				OnOffToggle flashToggle = Toggles.getFlashToggle(this, true, false);
				if (flashToggle.canChangeState())
					flashToggle.setState(false);
			}
		} catch (Throwable t) {
			Utils.handleError(this, t, true, false);
		}
		// super.onPause runs even when restoring the settings fails.
		super.onPause();
	}

	/**
	 * Sets the system brightness through the API and also the window's own override, which takes a
	 * float from 0 to 1. For example, 100 gives 1.0F and 40 gives 0.4F; the F suffix forces float
	 * division.
	 */
	protected void setBrightness(int percent) {
		api.setBrightnessPercent(percent);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = percent / 100F;
		getWindow().setAttributes(lp);
	}

	public void onInstall(View view) {
		IntentUtils.openMarket(this, FlashToggle7.PACKAGE_TESLALED_1);
	}

}
