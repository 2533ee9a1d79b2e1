/*
 * Asks the system to make the device discoverable over Bluetooth and closes once that request
 * answers; on cancel it switches Bluetooth off through the toggle unless the starting intent set
 * turnOffIfCanceled to false.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.util.Utils;

public class Bluetooth3StateMenuActivity extends ActivityExt {

  public static String EXTRA_TURN_OFF_IF_CANCELED = "turnOffIfCanceled";

  /**
   * Request code checked in onActivityResult to recognise the answer to the discoverability
   * request.
   */
  protected static int REQ_CODE = 1;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ApiHandler.getUI(this).setFinishOnTouchOutside();

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_empty);

    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
    startActivityForResult(intent, REQ_CODE);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    Utils.logI("Result received: " + requestCode + ", " + resultCode);

    if (requestCode == REQ_CODE) {
      // On cancel Bluetooth is switched off unless the caller passed false; a missing extra
      // counts as true.
      if (resultCode == RESULT_CANCELED) {
        boolean turnOffIfCanceled = getIntent().getBooleanExtra(EXTRA_TURN_OFF_IF_CANCELED, true);
        if (turnOffIfCanceled)
          try {
            // A failure to switch Bluetooth off is only logged; the activity still finishes below.
            Toggles.getBluetoothToggle(this).setState(false);
          } catch (Exception e) {
            Utils.log(e);
          }
      }
    }

    // Reached for every result, including other request codes, so the empty screen closes once the
    // system dialog has answered.
    finish();
  }

}
