/*
 * Shows the app's support screen. It offers buying a key package, opening store and web pages, and
 * activating with an entered code. Activation asks for a code in a dialog and runs EnterCodeTask
 * in the background, which sends the code and a generated device id through RemoteUtil. The task
 * reports back to onTaskPostExecute, because this activity is its listener. On success it stores
 * true under the "_hide_ads" preference and locks the activate button. The button states set in
 * onCreate are read once and change again only after a successful activation.
 */
package com.norbetra.android.elixir.donation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.EnterTextDialog;
import com.norbetra.android.elixir.util.IdUtil;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.RemoteUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

public class DonationActivity extends Activity implements AsyncTaskExt.AsyncTaskExtListener<Void, Boolean> {

	protected Button buyB;
	protected Button activateB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donation);

		// Read once here; while the screen is open, only a successful activation in
		// onTaskPostExecute updates the button.
		boolean activated = PackageUtil.isDonator(this);

		buyB = (Button) findViewById(R.id.button_buy);
		// Buying is allowed only while the key package is absent, whatever the activation state
		// is.
		buyB.setEnabled(!PackageUtil.isKeyExists(this));

		activateB = (Button) findViewById(R.id.button_activate);
		activateB.setText(activated ? R.string.button_activated : R.string.button_activate);
		activateB.setEnabled(!activated);
	}

	public void buy(View view) {
		IntentUtils.openMarket(this, PackageUtil.PACKAGE_KEY);
	}

	public void market(View view) {
		IntentUtils.openMarket(this, PackageUtil.PACKAGE_ELIXIR);
	}

	public void facebook(View view) {
		IntentUtils.openViewUrl(this, "http://www.facebook.com/example.page");
	}

	public void donate(View view) {
		IntentUtils
				.openViewUrl(this,
						"https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=donations%40dev%2eexample&lc=US&item_name=Jane%20Doe&currency_code=USD&amount=5&bn=PP%2dDonationsBF%3abtn_donateCC_LG%2egif%3aNonHosted");
	}

	public void activate(View view) {
		// The code dialog opens only when ApiHandler's network check passes; otherwise an
		// information dialog appears and no request is made.
		if (ApiHandler.getNet(this).isConnected(true, true)) {
			EnterTextDialog.showEnterTextDialog(this, getText(R.string.donation_enter_code), "", false,
					new EnterTextDialog.EnterTextListener() {
						@Override
						public void textChanged(String code) {
							// This activity is passed as both the context and the listener, so the
							// task's result comes back to onTaskPostExecute.
							new EnterCodeTask(DonationActivity.this, DonationActivity.this, code).execute();
						}
					});
		} else
			UIUtils.notifyDialog(this, R.string.information, R.string.msg_no_internet, null, null);
	}

	@Override
	public void onTaskPreExecute(AsyncTaskExt<Void, Boolean> task) {
	}

	@Override
	public void onTaskPostExecute(AsyncTaskExt<Void, Boolean> task, Boolean result, Throwable error) {
		// A null result gives the error toast, false gives the rejected toast, and true activates;
		// the error argument is not inspected.
		if (result == null)
			UIUtils.notifyToast(this, R.string.donation_enter_code_error, true);
		else if (!result.booleanValue())
			UIUtils.notifyToast(this, R.string.donation_enter_code_unsuccess, true);
		else {
			Utils.logI("Activated");
			// The button is changed in place, so the screen does not need to be recreated to show
			// the activated state.
			PreferencesUtil.putBoolean(this, "_hide_ads", true);
			UIUtils.notifyToast(this, R.string.donation_enter_code_success, true);
			activateB.setText(R.string.button_activated);
			activateB.setEnabled(false);
		}
	}

	/**
	 * A static nested class holds no implicit reference to the activity; the context and listener
	 * are handed in explicitly.
	 */
	private static class EnterCodeTask extends AsyncTaskExt<Void, Boolean> {

		protected String code;

		public EnterCodeTask(Context context, AsyncTaskExt.AsyncTaskExtListener<Void, Boolean> listener, String code) {
			super(context, "", listener, true);
			this.code = code;
		}

		@Override
		protected Boolean executeInBackground() throws Exception {
			// The device id is generated inside the background call, next to the remote request.
			CharSequence deviceId = IdUtil.generateDeviceId(context);
			Utils.logI("Activate: " + code);
			return RemoteUtil.enterCode(context, deviceId, code);
		}

	}

}
