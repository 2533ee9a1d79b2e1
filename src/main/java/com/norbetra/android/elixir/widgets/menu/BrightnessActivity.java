package com.norbetra.android.elixir.widgets.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.DisplayApi;
import com.norbetra.android.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class BrightnessActivity extends Activity {

  private Timer timer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Set brightness
    DisplayApi api = ApiHandler.getDisplay(this);
    int percent = api.getBrightnessPercent();
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    // screenBrightness takes 0 to 1, so 75% becomes 0.75.
    lp.screenBrightness = percent / 100.0f;
    getWindow().setAttributes(lp);
    Utils.logI("Set brightness to: " + percent + "%");

    timer = new Timer();
    // Runs on the Timer thread after one second. timer.cancel() stops the Timer and its thread, and
    // finish() then closes the activity.
    timer.schedule(new FinishTask(), 1000);
  }

  class FinishTask extends TimerTask {

    @Override
    public void run() {
      Utils.logI("FINISH");
      timer.cancel();
      finish();
    }

  }

}
