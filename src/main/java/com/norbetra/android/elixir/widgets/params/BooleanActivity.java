/*
 * Shows a single checkbox whose title and label come from EXTRA_TITLE and whose starting state
 * comes from EXTRA_VALUE. ok returns the checked state under EXTRA_RESULT with RESULT_OK and
 * closes; leaving any other way sets no result here.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.util.Utils;

public class BooleanActivity extends ActivityExt
  {
    /**
     * These keys use the same strings as ColorActivity's EXTRA_VALUE and EXTRA_RESULT.
     */
    public static String EXTRA_TITLE = "com.norbetra.android.elixir.widgets.params.TITLE";
    public static String EXTRA_VALUE = "com.norbetra.android.elixir.widgets.params.VALUE";
    public static String EXTRA_RESULT = "com.norbetra.android.elixir.widgets.params.RESULT";

    protected CheckBox cb;

    @Override
    public void onCreate(Bundle savedInstanceState)
      {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // Window features must be requested before setContentView, otherwise Android rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_params_boolean);

        // The title serves as both the heading and the checkbox label.
        String title = Utils.coalesce(intent.getStringExtra(EXTRA_TITLE), "");

        TextView titleTV = (TextView)findViewById(R.id.title_text);
        titleTV.setText(title);

        cb = (CheckBox)findViewById(R.id.value);
        // Starts unchecked when the caller passes no value.
        cb.setChecked(intent.getBooleanExtra(EXTRA_VALUE, false));
        cb.setText(title);
      }

    public void ok(View view)
      {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, cb.isChecked());
        setResult(RESULT_OK, data);
        finish();
      }
  }
