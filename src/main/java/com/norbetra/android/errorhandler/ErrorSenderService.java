package com.norbetra.android.errorhandler;

import android.app.AlarmManager;
import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

/**
 * Started by the alarm that ErrorHandler sets: sends the stored errors to EXTRA_URL on its worker
 * thread. On failure ErrorHandler.send schedules the next try after EXTRA_INTERVAL.
 */
public class ErrorSenderService extends IntentService {

  public static final String EXTRA_URL = "url";
  public static final String EXTRA_INTERVAL = "interval";

  public ErrorSenderService() {
    super("ErrorSenderService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    try {
      ErrorHandler.send(this, intent.getLongExtra(EXTRA_INTERVAL, AlarmManager.INTERVAL_HOUR), intent.getStringExtra(EXTRA_URL));
    } catch (Throwable t) {
      Log.e("ErrorHandler", t.getMessage(), t);
    }
  }

}
