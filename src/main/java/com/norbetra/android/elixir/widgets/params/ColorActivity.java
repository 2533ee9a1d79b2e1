/*
 * Shows an AmbilWarnaDialog colour picker over an empty layout and returns the chosen colour. The
 * starting colour comes from EXTRA_VALUE or, failing that, from the last colour saved in
 * preferences. OK returns the colour under EXTRA_RESULT with RESULT_OK and saves it as the new
 * last colour; cancel returns RESULT_CANCELED.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.util.PreferencesUtil;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ColorActivity extends ActivityExt
  {
    public static String EXTRA_VALUE = "com.norbetra.android.elixir.widgets.params.VALUE";
    public static String EXTRA_ENABLE_ALPHA = "com.norbetra.android.elixir.widgets.params.ENABLE_ALPHA";
    public static String EXTRA_MAX_ALPHA = "com.norbetra.android.elixir.widgets.params.MAX_ALPHA";
    public static String EXTRA_RESULT = "com.norbetra.android.elixir.widgets.params.RESULT";

    /**
     * Preference key under which the last confirmed colour is kept across picks.
     */
    protected static String PREF_LAST_COLOR = "_lastColor";

    @Override
    public void onCreate(Bundle savedInstanceState)
      {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_empty);

        // An extra of 0, or none at all, counts as no colour and falls back to the last saved
        // colour, else white; so fully transparent black cannot be passed as the starting colour.
        int color = intent.getIntExtra(EXTRA_VALUE, 0);
        if (color == 0)
          color = PreferencesUtil.getInt(this, PREF_LAST_COLOR, Color.WHITE);

        // An explicit extra wins; otherwise alpha editing is on only for translucent colours, so
        // alpha 128 enables it while opaque white at 255 does not.
        boolean enableAlpha = intent.getBooleanExtra(EXTRA_ENABLE_ALPHA, Color.alpha(color) >= 255 ? false : true);
        // Without an extra, the alpha slider goes up to 255.
        int maxAlpha = intent.getIntExtra(EXTRA_MAX_ALPHA, 255);

        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, enableAlpha, maxAlpha, color, new AmbilWarnaDialog.OnAmbilWarnaListener()
          {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color)
              {
                Intent data = new Intent();
                data.putExtra(EXTRA_RESULT, color);
                setResult(RESULT_OK, data);
                // Saved only when the user confirms, so cancelling keeps the previous last colour.
                PreferencesUtil.putInt(ColorActivity.this, PREF_LAST_COLOR, color);
                finish();
              }

            @Override
            public void onCancel(AmbilWarnaDialog dialog)
              {
                setResult(RESULT_CANCELED);
                finish();
              }
          });
        dialog.show();
      }

  }
