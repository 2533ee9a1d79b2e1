/*
 * Activity base that logs its creation and destruction through EventHandler and tracks at most one
 * dialog and one popup so onDestroy can dismiss them.
 */
package com.norbetra.android.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.PopupWindow;

import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.event.EventHandler;

public class UIActivity extends FragmentActivity {

	private Dialog shownDialog = null;
	private PopupWindow shownPopup = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventHandler.activityCreated(this);
	}

	@Override
	protected void onDestroy() {
		// The tracked dialog and popup are dismissed before super.onDestroy runs.
		dismissShownDialog();
		dismissShownPopup();
		EventHandler.activityDestroyed(this);
		super.onDestroy();
	}

	public void dismissShownDialog() {
		if (shownDialog != null) {
			UIUtils.dismissDialog(shownDialog);
			shownDialog = null;
		}
	}

	public void showDialog(Dialog dialog) {
		dialog.show();
		// Recorded only after show returns; a previously tracked dialog is replaced without being
		// dismissed.
		setShownDialog(dialog);
	}

	public void setShownDialog(Dialog dialog) {
		this.shownDialog = dialog;
	}

	public void dismissShownPopup() {
		if (shownPopup != null) {
			shownPopup.dismiss();
			shownPopup = null;
		}
	}

	public void setShownPopup(PopupWindow popup) {
		this.shownPopup = popup;
	}

}
