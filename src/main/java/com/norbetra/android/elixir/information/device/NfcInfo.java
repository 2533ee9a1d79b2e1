/*
 * Shows an NFC card with an on/off bar and label, listed only on devices that report an NFC
 * adapter. refreshData reads whether NFC is enabled, and refreshView writes the result into the
 * NfcView that getView built. A tap opens a menu that links to the wireless settings.
 */
package com.norbetra.android.elixir.information.device;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.information.DeviceInfo;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.NfcApi;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.popup.QuickAction;

import java.util.List;

public class NfcInfo extends DeviceInfo {

	protected NfcApi api;
	
	protected NfcView view;

	protected int progress;
	protected CharSequence progressText;


	public NfcInfo(ActivityExt activity) {
		super(activity);
		api = ApiHandler.getNfc(activity);
	}

	/**
	 * Requires both the inherited availability check and an NFC adapter, so without an adapter the
	 * card is not available.
	 */
	@Override
	public boolean isAvailable() {
		return super.isAvailable() && api.hasAdapter();
	}
	
	@Override
	public boolean show() {
		return PreferencesUtil.getBoolean(activity, "deviceInfoShowNfc", true);
	}

	@Override
	public String getId() {
		return "nfc";
	}

	@Override
	public String getName() {
		return activity.getString(R.string.info_device_nfc);
	}

	@Override
	public View getView() {
		view = new NfcView();
		return view;
	}
	
	@Override
	public void refreshData() {
		boolean enabled = api.isEnabled();
		// All or nothing: 100 when NFC is enabled, 0 when it is disabled.
		progress = (enabled ? 100 : 0);
    	progressText = StringUtil.getOnOffText(activity, enabled);
    }
	
	@Override
	public void refreshView() {
		view.progress.setSecondaryProgress(progress);
		view.textProgress.setText(progressText);
    }

	
	@Override
	public List<PropertyDialog.Tab> getPropertyItems(boolean forReport, boolean includeSensitive) {
		// No property tabs are provided for NFC, and the tap menu offers no properties entry.
		return null;
	}
		
	/**
	 * Card layout inflated from item_info_device_nfc, holding only the progress bar and its text.
	 */
	public class NfcView extends LinearLayout {

		protected TextView textProgress;
		protected ProgressBar progress;

		public NfcView() {
			super(activity);
			LayoutInflater.from(activity).inflate(R.layout.item_info_device_nfc, this, true);
			textProgress = (TextView) findViewById(R.id.text_progress);
			progress = (ProgressBar) findViewById(R.id.progress);
			
			setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Actions actions = ApiHandler.getActions(activity);
					
					QuickAction qa = new QuickAction(activity);
					qa.addItem(new CategoryItem(activity.getString(R.string.category_open)));
					qa.addItem(UIUtil.toItem(activity, actions.getWirelessSettings()));
					qa.addItem(new CategoryItem(activity.getString(R.string.category_settings)));
					// The settings section holds only the long-click clearing action; unlike the
					// other cards, there is no toggle or invert entry.
					addClearLongClickAction(qa);
					qa.show(v, true);
				}
			});
			
		}
	}	
	
}
