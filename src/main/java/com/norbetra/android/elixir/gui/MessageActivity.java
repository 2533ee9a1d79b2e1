package com.norbetra.android.elixir.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norbetra.android.elixir.R;

/**
 * Screen with no title bar that shows a title and a body text. Both come from string resource ids
 * passed as int extras.
 */
public class MessageActivity extends ActivityExt {

	public static String EXTRA_TITLE_RES = "TITLE_RES";
	public static String EXTRA_TEXT_RES = "TEXT_RES";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		setContentView(R.layout.activity_message);

		TextView titleTextV = (TextView) findViewById(R.id.title_text);
		// With no title extra, the title falls back to R.string.information.
		titleTextV.setText(intent.getIntExtra(EXTRA_TITLE_RES, R.string.information));

		TextView textV = (TextView) findViewById(R.id.text);
		// -1 marks a missing text extra; the text view then keeps whatever the layout gives it.
		int textRes = intent.getIntExtra(EXTRA_TEXT_RES, -1);
		if (textRes != -1)
			textV.setText(textRes);
	}

	public void close(View v) {
		finish();
	}

}
