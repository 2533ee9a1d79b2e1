/*
 * A text-entry screen for StringParameter. It shows the title, an optional help text and the
 * current value taken from the launch extras. ok returns the edited text under EXTRA_RESULT with
 * RESULT_OK.
 */
package com.norbetra.android.elixir.widgets.params;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.util.Utils;

public class StringActivity extends ActivityExt {

	public static String EXTRA_TITLE = "com.norbetra.android.elixir.widgets.params.TITLE";
	public static String EXTRA_HELP = "com.norbetra.android.elixir.widgets.params.HELP";
	public static String EXTRA_VALUE = "com.norbetra.android.elixir.widgets.params.VALUE";
	public static String EXTRA_RESULT = "com.norbetra.android.elixir.widgets.params.RESULT";

	protected EditText et;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		// Android requires requestWindowFeature before setContentView; called after it, the call
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_params_string);

		TextView titleTV = (TextView) findViewById(R.id.title_text);
		titleTV.setText(Utils.coalesce(intent.getStringExtra(EXTRA_TITLE), ""));

		// The extra holds a string resource id, not text. -1 marks that no help was given, and the
		// help view is then hidden.
		int helpRes = intent.getIntExtra(EXTRA_HELP, -1);
		TextView helpTV = (TextView) findViewById(R.id.help);
		if (helpRes != -1)
			helpTV.setText(helpRes);
		else
			helpTV.setVisibility(View.GONE);

		et = (EditText) findViewById(R.id.value);
		et.setText(Utils.coalesce(intent.getStringExtra(EXTRA_VALUE), ""));
		// Selecting all on focus lets typing replace the old value outright.
		et.setSelectAllOnFocus(true);
	}

	/**
	 * Returns the text as typed, which may be empty. Any other way of leaving sets no result,
	 * which Android reports as RESULT_CANCELED.
	 */
	public void ok(View v) {
		Intent result = new Intent();
		result.putExtra(EXTRA_RESULT, et.getText().toString().toString());
		setResult(Activity.RESULT_OK, result);
		finish();
	}

}
