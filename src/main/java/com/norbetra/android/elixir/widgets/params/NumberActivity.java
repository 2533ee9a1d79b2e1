/*
 * Shows a NumberPicker for a single integer, set up from intent extras, and returns the chosen
 * number under EXTRA_RESULT when ok is called. A missing minimum, maximum or initial value falls
 * back to 0, 200 and 0.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.util.Utils;
import com.quietlycoding.android.picker.NumberPicker;

public class NumberActivity extends ActivityExt
{
    public static String EXTRA_TITLE = "com.norbetra.android.elixir.widgets.params.TITLE";
    public static String EXTRA_VALUE = "com.norbetra.android.elixir.widgets.params.VALUE";
    public static String EXTRA_MIN = "com.norbetra.android.elixir.widgets.params.MIN";
    public static String EXTRA_MAX = "com.norbetra.android.elixir.widgets.params.MAX";
    public static String EXTRA_RESULT = "com.norbetra.android.elixir.widgets.params.RESULT";

    protected NumberPicker np;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_params_number);

        TextView titleTV = (TextView) findViewById(R.id.title_text);
        // Utils.coalesce is given the title extra with an empty string as the fallback.
        titleTV.setText(Utils.coalesce(intent.getStringExtra(EXTRA_TITLE), ""));

        np = (NumberPicker) findViewById(R.id.value);
        // With neither bound passed, the range is 0 to 200. NumberParameter adds EXTRA_MIN and
        // EXTRA_MAX only when it has them.
        np.setRange(intent.getIntExtra(EXTRA_MIN, 0), intent.getIntExtra(EXTRA_MAX, 200));
        np.setCurrent(intent.getIntExtra(EXTRA_VALUE, 0));
    }

    /**
     * This is the only place a result is set. Leaving any other way keeps the Activity default of
     * RESULT_CANCELED.
     */
    public void ok(View view)
    {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, np.getCurrent());
        setResult(RESULT_OK, data);

        finish();
    }
}
