/*
 * Reports sync state: per-account sync data, whether a sync is active, and sync adapter types.
 * ApiHandler.getContent resolves it.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.data.AccountSyncData;
import com.norbetra.android.elixir.version.data.SyncAdapterTypeData;

import java.util.List;
import java.util.Map;

public interface ContentApi {

	/**
	 * Groups the sync entries in lists under String keys.
	 */
	public Map<String, List<AccountSyncData>> getAccountSyncData();

	public boolean hasActiveSync();

	public List<SyncAdapterTypeData> getSyncAdapterTypes();

}
