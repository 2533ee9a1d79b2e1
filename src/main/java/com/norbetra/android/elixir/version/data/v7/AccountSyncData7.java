/*
 * Describes the sync settings of one account for one content authority, where the authority comes
 * from the sync adapter type data. Each getter queries ContentResolver at call time instead of
 * caching. getPropertyItems collects the account type, syncable state, automatic-sync setting and
 * period as rows.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.AccountSyncData;
import com.norbetra.android.elixir.version.data.SyncAdapterTypeData;

import java.util.LinkedList;
import java.util.List;

public class AccountSyncData7 implements AccountSyncData {
	protected Context context;
	protected SyncAdapterTypeData typeData;
	protected Account account;

	public AccountSyncData7(Context context, SyncAdapterTypeData typeData,
			Account account) {
		this.context = context;
		this.typeData = typeData;
		this.account = account;
	}

	public Account getAccount() {
		return account;
	}

	public String getAuthority() {
		return typeData.getAuthority();
	}

	public int isSyncable() {
		// Read fresh on each call; the framework reports a negative value when syncability is
		// unknown, 0 when not syncable and a positive value when syncable.
		return ContentResolver.getIsSyncable(account, typeData.getAuthority());
	}

	public CharSequence getSyncableText() {
		// Three-way mapping: a negative value such as -1 gives the "unknown" resource, 0 gives the
		// "no" text and any positive value gives "yes".
		int syncable = isSyncable();
		if (syncable < 0)
			return context.getText(R.string.unknown);
		else
			return StringUtil.getYesNoText(context, syncable > 0);
	}

	public boolean getSyncAutomatically() {
		return ContentResolver.getSyncAutomatically(account,
				typeData.getAuthority());
	}

	public CharSequence getPeriod() {
		// A periodic sync interval is not reported at this level, so a dash is shown.
		return "-";
	}

	public List<PropertyItem> getPropertyItems() {
		List<PropertyItem> items = new LinkedList<PropertyItem>();

		// Rows keep a fixed order; syncable and automatic sync are each queried again here, so the
		// rows show the settings as they stand when the list is built.
		new PropertyItem(context, R.string.accountsyncdata_account_type)
				.value(account.type).add(items);
		new PropertyItem(context, R.string.accountsyncdata_syncable).value(
				getSyncableText()).add(items);
		new PropertyItem(context, R.string.accountsyncdata_autosync).value(
				StringUtil.getYesNoText(context, getSyncAutomatically()))
				.add(items);
		new PropertyItem(context, R.string.accountsyncdata_period).value(
				getPeriod()).add(items);

		return items;
	}
}
