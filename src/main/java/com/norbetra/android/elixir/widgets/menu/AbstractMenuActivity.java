/*
 * Shared setup for the widget menu dialogs: a subclass calls the four-argument onCreate with its
 * layout and title; it drops the window title, shows the layout and sets title_text, then, if
 * asked, reads the slot data extra and closes the screen when it is absent.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.util.Utils;

public class AbstractMenuActivity extends ActivityExt {

  public static String EXTRA_SLOT_DATA = "com.norbetra.android.elixir.widgets.menu.SLOT_DATA";

  protected SlotData slotData;

  protected void onCreate(Bundle savedInstanceState, int layoutRes, int titleRes, boolean needSlotData) {
    super.onCreate(savedInstanceState);
    ApiHandler.getUI(this).setFinishOnTouchOutside();
    // Window features have to be requested before setContentView, so this order must stay.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(layoutRes);
    TextView tv = (TextView) findViewById(R.id.title_text);
    tv.setText(titleRes);

    if (needSlotData) {
      slotData = getIntent().getParcelableExtra(EXTRA_SLOT_DATA);
      Utils.logI("Display menu for: " + slotData);
      if (slotData == null)
        finish();
    }
  }

}
