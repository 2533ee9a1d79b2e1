/*
 * Screen with one button whose handler opens the project's translation web page in a browser,
 * using the shared main-icon actions from the base activity.
 */
package com.norbetra.android.elixir.translate;

import android.os.Bundle;
import android.view.View;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.util.IntentUtils;

/**
 * TranslateActivity activity, very simple with a button to view site.
 */
public class TranslateActivity extends ActivityExt {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_translate);
		setMainIconActions();
	}
	
	/**
	 * Public with a single View parameter, so it can serve as an XML onClick handler.
	 */
	public void viewSite(View v) {
		IntentUtils.openViewUrl(this, "http://crowdin.net/project/elixir");
	}
	
}
