/*
 * Starts or cancels synchronization for every account and authority that is syncable and set to
 * sync automatically, and reports on while the content API says any sync is active. Turning on
 * requests a sync with the "force" extra, turning off cancels it, and then after a two-second wait
 * the widgets of the sync-all type are refreshed.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.accounts.Account;
import android.content.ContentResolver;
import android.os.Bundle;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.AccountSyncData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.types.SyncAllToggleType;

import java.util.List;
import java.util.Map;

public class SyncAllToggle7 extends OnOffToggle {

	public static String ID = "SYNC-ALL";

	public SyncAllToggle7() {
		super(ID, R.drawable.sync_all, R.string.toggle_sync_all);
	}

	@Override
	public int getState() {
		boolean state = ApiHandler.getContent(context).hasActiveSync();
		return generateStateFromBoolean(state);
	}

	@Override
	public boolean canChangeState() {
		return true;
	}

	@Override
	public StateData getStateData(int state) {
		return generateStateData(state, new IconData("sync_all_on", R.drawable.sync_all_on), new IconData("sync_all", R.drawable.sync_all));
	}

	@Override
	public String setState(boolean newState) {
		Map<String, List<AccountSyncData>> data = ApiHandler.getContent(context).getAccountSyncData();
		for (List<AccountSyncData> list : data.values()) {
			for (AccountSyncData asd : list) {
				// isSyncable is an int here; only positive values count, so entries at 0 or below
				// are left alone.
				if (asd.isSyncable() > 0 && asd.getSyncAutomatically()) {
					Account account = asd.getAccount();
					if (newState) {
						Bundle extras = new Bundle();
						extras.putBoolean("force", true);
						ContentResolver.requestSync(account, asd.getAuthority(), extras);
					} else
						ContentResolver.cancelSync(account, asd.getAuthority());
				}
			}
		}
		try {
			// The wait blocks the calling thread, giving the requests time to take effect before
			// widgets read hasActiveSync again; an interrupt just ends it early.
			Thread.sleep(2000);
		}
		catch (InterruptedException e) {
			// ignore
		}
		WidgetBroadcastReceiver.refreshWidgetsForTypes(SyncAllToggleType.INSTANCE);
		return null;
	}

}
