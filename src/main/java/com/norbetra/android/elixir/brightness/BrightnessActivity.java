/*
 * Lets the user set screen brightness with a slider, preset percentage buttons, an automatic-mode
 * checkbox and a guarded zero action. Buttons and the zero dialog only move the slider's progress.
 * onProgressChanged then writes that value through DisplayApi and the window attributes, unless
 * automatic is checked. Preset buttons come from the EXTRA_LEVELS string when the intent carries
 * it, otherwise from four stored preferences with defaults 25, 50, 75 and 100. The zero action
 * drops brightness to 1% and restores the old level after five seconds unless the user confirms.
 */
package com.norbetra.android.elixir.brightness;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.DisplayApi;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.gui.FlowLayout;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main activity for GUI to manage the screen brightness.
 */
public class BrightnessActivity extends ActivityExt implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		SeekBar.OnSeekBarChangeListener {

	/** Extra to add to override the level buttons. Button values must be separated
	 * with spaces, commas, semicolons or tabs. "auto" values are skipped. */
	public static String EXTRA_LEVELS = "com.norbetra.android.elixir.brightness.LEVELS";	
	
	protected DisplayApi api;
	protected SeekBar valueSlider;
	protected TextView brightnessTV;
	protected CheckBox automaticCB;
	protected Button zeroButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ApiHandler.getUI(this).setFinishOnTouchOutside();
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_brightness);
		api = ApiHandler.getDisplay(BrightnessActivity.this);

		int oldBrightness = api.getBrightnessPercent();

		valueSlider = (SeekBar) findViewById(R.id.progress);
		// The initial progress is set before the listener is attached, so opening the screen does
		// not write the current brightness back.
		valueSlider.setProgress(oldBrightness);
		valueSlider.setOnSeekBarChangeListener(this);

		brightnessTV = (TextView) findViewById(R.id.brightness);
		brightnessTV.setText(oldBrightness + "%");

		automaticCB = (CheckBox) findViewById(R.id.automatic);
		// The listener is attached before setChecked, so a stored automatic state of true fires
		// onCheckedChanged and hides the slider.
		if (api.getHasScreenBrightnessMode()) {
			boolean oldAutomatic = Toggles.getAutoBrightnessToggle(this).isOn();
			automaticCB.setOnCheckedChangeListener(this);
			automaticCB.setChecked(oldAutomatic);
		} else {
			automaticCB.setVisibility(View.GONE);
			// A hidden checkbox stays unchecked, so onProgressChanged always applies slider values
			// on devices without a brightness mode.
			automaticCB.setChecked(false);
		}

		ViewGroup buttons = (ViewGroup) findViewById(R.id.buttons);

		String levels = getIntent().getStringExtra(EXTRA_LEVELS);
		if(levels != null) { // levels set by intent
			// For example "auto, 10;60 abc 150" gives buttons for 10% and 60%. "auto" is skipped,
			// "abc" fails to parse and 150 is out of range.
			StringTokenizer st = new StringTokenizer(levels, " ,;\t");
			while(st.hasMoreElements()) {
				String token = st.nextToken();
				if(token.equals("auto"))
					continue;
				else {
					try {
						int level = Integer.parseInt(token);
						// Only levels 2 to 100 become buttons.
						if(level <= 1 || level > 100)
							continue;	
						addLevelButton(buttons, level);
					}
					catch (Exception e) {
						continue;
					}
				}
			}
			// The configure button is hidden because these buttons do not come from the stored
			// preferences.
			findViewById(R.id.button_configure).setVisibility(View.GONE);
		}
		else { // levels from settings			
			addLevelButton(buttons, PreferencesUtil.getString(this, "brightnessPercentButton1"), 25);
			addLevelButton(buttons, PreferencesUtil.getString(this, "brightnessPercentButton2"), 50);
			addLevelButton(buttons, PreferencesUtil.getString(this, "brightnessPercentButton3"), 75);
			addLevelButton(buttons, PreferencesUtil.getString(this, "brightnessPercentButton4"), 100);		
		}

		zeroButton = (Button) findViewById(R.id.button_zero);
		zeroButton.setOnClickListener(this);

		getWindow().setLayout(UIUtils.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * A null or non-numeric preference falls back to the default. The parsed value is used as is,
	 * without the 2 to 100 filter applied to intent levels.
	 */
	protected void addLevelButton(ViewGroup buttons, String levelValue, int defaultValue) {
		try {
			int level = Integer.parseInt(levelValue);
			addLevelButton(buttons, level);
		}
		catch (Exception e) {
			addLevelButton(buttons, defaultValue);
		}		
	}
	
	/**
	 * Unchecking automatic first switches auto mode off and shows the slider. setProgress then
	 * fires onProgressChanged, which applies the level. A long click does the same and also closes
	 * the activity.
	 */
	protected void addLevelButton(ViewGroup buttons, final int level) {
		Button button = new Button(this);
		button.setText(level + "%");
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				automaticCB.setChecked(false);
				valueSlider.setProgress(level);
			}
		});
		button.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				automaticCB.setChecked(false);
				valueSlider.setProgress(level);
				finish();
				return true;
			}
		});
		buttons.addView(button, new FlowLayout.LayoutParams(0, 0));
	}
	
	public void onConfigure(View v) {
		IntentUtils.startActivity(this, new Intent(this, BrightnessSettingsActivity.class));
	}

	public void onClick(View v) {
		try {
			if (v == zeroButton)
				UIUtils.confirmDialog(this, null, getText(R.string.brightness_zero_message),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The level before dropping to 1% is saved so both the cancel path
								// and the timeout can restore it.
								final int currentProgress = valueSlider.getProgress();
								automaticCB.setChecked(false);
								// Setting 1 here bypasses the 15% floor, because programmatic
								// setProgress reports fromUser as false.
								valueSlider.setProgress(1);

								// One listener leaves the 1% level in place. The other restores
								// the saved progress and closes the activity.
								final AlertDialog confirmDialog = UIUtils.confirmDialog(BrightnessActivity.this, null,
										getText(R.string.brightness_zero_ok), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
											}
										}, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {

												valueSlider.setProgress(currentProgress);
												finish();
											}
										});

								// restore the previous brightness if the user does not confirm in time
								final Timer timer = new Timer();
								// After 5000 ms the task restores the saved level and dismisses
								// the dialog only if it is still showing. Exceptions are
								// swallowed, and the finally block cancels the timer so it runs
								// once.
								timer.schedule(new TimerTask() {
									@Override
									public void run() {
										try {
											if (confirmDialog.isShowing()) {
												valueSlider.setProgress(currentProgress);
												confirmDialog.dismiss();
											}
										} catch (Exception e) {
										} finally {
											timer.cancel();
										}
									}
								}, 5000);
							}
						});
		} catch (Throwable t) {
			Utils.handleError(this, t, true, true);
		}
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == automaticCB) {
			try {
				// The mode is switched before the slider is shown or hidden. The current progress
				// is then re-applied, so turning automatic off immediately restores the manual
				// level.
				Toggles.getAutoBrightnessToggle(this).setState(isChecked);
				valueSlider.setVisibility(isChecked ? View.GONE : View.VISIBLE);
				onProgressChanged(valueSlider, valueSlider.getProgress(), false);
			} catch (Throwable t) {
				Utils.handleError(this, t, true, true);
			}
		}
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// A user drag below 15 snaps to 15. That setProgress re-enters with fromUser false and
		// applies 15, so dragging to 8 ends at 15%.
		if (fromUser && progress < 15) {
			valueSlider.setProgress(15);
		} else {
			brightnessTV.setText(progress + "%");
			if (!automaticCB.isChecked()) {
				// A programmatic 0 still yields 1%. The window value is the percent divided by
				// 100, so 50 gives 0.5f, which applies to this window at once.
				progress = Math.max(1, progress);
				api.setBrightnessPercent(progress);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.screenBrightness = progress / 100.0f;
				getWindow().setAttributes(lp);
			}
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
