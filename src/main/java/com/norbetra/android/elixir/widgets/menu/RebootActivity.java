/*
 * Offers reboot modes and runs the chosen one as root. Each mode's command comes from a
 * preference, with a default reboot command as fallback, and modes with empty commands are left
 * out. OK reads the checked row and passes its command to doReboot. Commands starting with
 * "reboot" are rewritten to call a reboot binary copied from the app's assets. The settings button
 * runs the reboot settings action.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.util.IOUtil;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class RebootActivity extends ActivityExt {

	/**
	 * Filled in onResume; onOk reads the checked position from it.
	 */
	protected ListView list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApiHandler.getUI(this).setFinishOnTouchOutside();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_widget_menu_reboot);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Rebuilt on every resume, so commands changed in settings show up on return; a mode whose
		// command is empty disappears.
		List<RebootMode> modes = new LinkedList<RebootMode>();
		addMode(modes, new RebootMode(R.string.toggle_reboot_normal, "rebootRebootCommand", "reboot"));
		addMode(modes, new RebootMode(R.string.toggle_reboot_recovery, "rebootRecoveryCommand", "reboot recovery"));
		addMode(modes, new RebootMode(R.string.toggle_reboot_bootloader, "rebootBootloaderCommand", "reboot bootloader"));
		addMode(modes, new RebootMode(R.string.toggle_reboot_shutdown, "rebootShutdownCommand", "reboot -p"));
		
		ArrayAdapterExt<RebootMode> adapter = new ArrayAdapterExt<RebootMode>(this, R.layout.item_list_choice, modes);
		list = (ListView) findViewById(R.id.content);
		list.setAdapter(adapter);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The first listed mode is preselected, so OK works without a tap.
		list.setItemChecked(0, true);

	}

	private void addMode(List<RebootMode> modes, RebootMode mode) {
		if (Utils.notEmpty(mode.getCommand()))
			modes.add(mode);
	}

	protected void doReboot(String command) {
		Utils.logI("Reboot: " + command);
		
		try {
			StringBuilder output = new StringBuilder();
			
			if (command.startsWith("reboot")) { // Use the bundled reboot binary
				File myReboot = IOUtil.copyAssetIfNeeded(this, "reboot");
				// replaceAll swaps every "reboot" in the command for the binary's absolute path,
				// e.g. "reboot recovery" becomes "<path>/reboot recovery".
				command = command.replaceAll("reboot", myReboot.getAbsolutePath());
				// The script first makes the copied binary executable with chmod 755 and then runs
				// the command; blank lines separate the steps.
				output.append("chmod 755 ").append(myReboot).append("\n\n");
				output.append(command).append("\n\n");
			}
			else
				output.append(command).append("\n\n");

			IOUtils.su(this, output.toString());
			
			UIUtils.notifyToast(this, R.string.toggle_reboot_turn, false);
			
		} catch (IOException e) {
			// Permission-denied failures get their own message. Other IO errors are logged and
			// shown together with the command that failed.
			if (Utils.isPermissionDenied(e))
				UIUtils.notifyToast(this, R.string.msg_permission_denied, true);
			else {
				Utils.log(e);
				UIUtils.notifyToast(this, "[" + command + "]: " + e.getMessage(), true);
			}
		} catch (Throwable t) {
			Utils.handleError(this, t, true, true);
		}
	}
	
	public void onOk(View view) {
		int pos = list.getCheckedItemPosition();
		if (pos != ListView.INVALID_POSITION) {
			// getCommand is read again from preferences here, so the command is the one stored at
			// the moment of the tap.
			RebootMode mode = (RebootMode) list.getAdapter().getItem(pos);
			if (mode != null)
				doReboot(mode.getCommand());
		}
	}
	
	public void onSettings(View v) {
		MyActions.getRebootSettings(this).execute(this);
	}
	
	/**
	 * One mode: a label resource, a preference key and the default command used when that
	 * preference is unset.
	 */
	public class RebootMode {
		
		private int nameRes;
		private String commandPref;
		private String defaultCommand;
		
		public RebootMode(int nameRes, String commandPref, String defaultCommand) {
			this.nameRes = nameRes;
			this.commandPref = commandPref;
			this.defaultCommand = defaultCommand; 
		}
		
		public String getCommand() {
			// Read on every call, not cached, so it always reflects the current settings.
			return PreferencesUtil.getString(RebootActivity.this, commandPref, defaultCommand);
		}
		
		@Override
		public String toString() {
			return RebootActivity.this.getString(nameRes);
		}
		
	}

}
