/*
 * Lets the user preview and set screen brightness as a percentage, with an automatic-brightness
 * checkbox shown only when the display API reports a brightness mode. Slider moves change only
 * this dialog's window brightness. The system setting is written when OK is pressed, while Close
 * writes back the values read when the dialog was built. A zero button drops the preview to 1
 * percent after a confirmation, and reverts it unless the user confirms a second time within five
 * seconds.
 */
package com.norbetra.android.elixir.gui.display;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.norbetra.android.elixir.R;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.DisplayApi;

import java.util.Timer;
import java.util.TimerTask;

public class BrightnessDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener {

    protected SeekBar valueSlider;
    protected CheckBox automaticCB;
    protected Button zeroButton;
    protected Button okButton;
    protected Button closeButton;

    protected DisplayApi api;

    /**
     * Starting state saved for Close. It stays false when the device has no brightness mode.
     */
    protected boolean oldAutomatic;
    protected int oldBrightness;

    public BrightnessDialog(Context context) {
        super(context);
        api = ApiHandler.getDisplay(context);

        setTitle(R.string.dialog_brightness_title);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_brightness);

        // Read as a percentage, the same scale that onProgressChanged divides by 100.
        oldBrightness = api.getBrightnessPercent();
        valueSlider = (SeekBar) findViewById(R.id.progress);
        // Set before the listener is attached, so opening the dialog does not change the window
        // brightness.
        valueSlider.setProgress(oldBrightness);
        valueSlider.setOnSeekBarChangeListener(this);
        
        automaticCB = (CheckBox) findViewById(R.id.automatic);
        if (api.getHasScreenBrightnessMode()) {
            oldAutomatic = api.getAutoBrightnessToggle().isOn();
            // The listener is attached before setChecked, so a saved automatic state hides the
            // slider right away.
            automaticCB.setOnCheckedChangeListener(this);
            automaticCB.setChecked(oldAutomatic);
        } else
            automaticCB.setVisibility(View.GONE);

        zeroButton = (Button) findViewById(R.id.button_zero);
        zeroButton.setOnClickListener(this);
        
        okButton = (Button) findViewById(R.id.button_ok);
        okButton.setOnClickListener(this);

        closeButton = (Button) findViewById(R.id.button_close);
        closeButton.setOnClickListener(this);
        
        getWindow().setLayout(UIUtils.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void onClick(View view) {
        
        if (view == zeroButton) {
            UIUtils.confirmDialog(getContext(), null, getContext().getText(R.string.dialog_brightness_zero_message), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // The slider value is kept so that both the decline button and the timeout can
                    // restore it.
                    final int currentProgress = valueSlider.getProgress();
                    automaticCB.setChecked(false);
                    // Set in code, so fromUser is false and the floor of 15 in onProgressChanged
                    // is skipped, giving a window brightness of 0.01.
                    valueSlider.setProgress(1);
                    
                    final AlertDialog confirmDialog = UIUtils.confirmDialog(getContext(), null, getContext().getText(R.string.dialog_brightness_zero_ok), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // nothing
                        }
                    }, new DialogInterface.OnClickListener() {

                        // Declining restores the saved slider value and also closes the brightness
                        // dialog itself.
                        public void onClick(DialogInterface dialog, int which) {
                            valueSlider.setProgress(currentProgress);
                            dismiss();
                        }
                    });
                    
                    // Restore the previous brightness if the user does not confirm within 5 seconds
                    final Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        
                        @Override
                        public void run() {
                            try {
                                if (confirmDialog.isShowing()) {
                                    valueSlider.setProgress(currentProgress);
                                    confirmDialog.dismiss();
                                }
                            } catch (Exception e) {
                            } finally {
                                // Cancelling in finally ends the timer's thread after its single
                                // run, whatever happened above.
                                timer.cancel();
                            }
                        }
                    };
                    // Runs once after 5000 ms. If the second confirmation is still open then, it
                    // is treated as declined.
                    timer.schedule(task, 5000);
                }

            });
        } else if (view == okButton) {
            boolean autoBrightness = automaticCB.isChecked();
            // The automatic state is written first, and the slider value is stored only when
            // automatic is off.
            api.getAutoBrightnessToggle().setState(autoBrightness);
            if (!autoBrightness) {
                // Manual brightness is stored with a floor of 1, so a slider at 0 is saved as 1.
                int progress = Math.max(1, valueSlider.getProgress());
                api.setBrightnessPercent(progress);
            }
            dismiss();
        } else if (view == closeButton) {
            // Restores the automatic state and brightness captured in the constructor.
            api.getAutoBrightnessToggle().setState(oldAutomatic);
            api.setBrightnessPercent(oldBrightness);
            dismiss();
        }
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == automaticCB) {
            // With automatic on, the slider is hidden; the current progress is then re-applied to
            // the window preview.
            valueSlider.setVisibility(automaticCB.isChecked() ? View.GONE : View.VISIBLE);
            onProgressChanged(valueSlider, valueSlider.getProgress(), false);
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A user drag below 15 snaps back to 15. That setProgress call re-enters this method with
        // fromUser false and applies 0.15.
        if ((fromUser) && (progress < 15))
            valueSlider.setProgress(15);
        else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Converts the percentage to the window's 0.0 to 1.0 scale, so 60 gives 0.6; only this
            // dialog's window changes.
            lp.screenBrightness = progress / 100.0f;
            getWindow().setAttributes(lp);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
