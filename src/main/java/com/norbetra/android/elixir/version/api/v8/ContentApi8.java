/*
 * hasActiveSync asks ContentResolver for the current sync and treats any non-null SyncInfo as an
 * active sync. The createData factory makes the parent build AccountSyncData8 objects for a sync
 * adapter and account pair.
 */
package com.norbetra.android.elixir.version.api.v8;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncInfo;

import com.norbetra.android.elixir.version.api.v7.ContentApi7;
import com.norbetra.android.elixir.version.data.AccountSyncData;
import com.norbetra.android.elixir.version.data.SyncAdapterTypeData;
import com.norbetra.android.elixir.version.data.v8.AccountSyncData8;

public class ContentApi8 extends ContentApi7 {

	public ContentApi8(Context context) {
		super(context);
	}

	@Override
	public boolean hasActiveSync() {
		SyncInfo syncInfo = ContentResolver.getCurrentSync();
		return (syncInfo!=null);
	}
	
	@Override
	protected AccountSyncData createData(SyncAdapterTypeData syncAdapterTypeData, Account account) {
		return new AccountSyncData8(context, syncAdapterTypeData, account);
	}

}
