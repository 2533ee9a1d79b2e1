/*
 * Lists the system's sync adapter types and groups them per account. getSyncAdapterTypes wraps
 * each type in a SyncAdapterTypeData7 and sorts them by their natural order. getAccountSyncData
 * reuses that sorted list and, for each account, adds an AccountSyncData7 for every adapter whose
 * account type matches.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncAdapterType;

import com.norbetra.android.elixir.version.api.ContentApi;
import com.norbetra.android.elixir.version.data.AccountSyncData;
import com.norbetra.android.elixir.version.data.SyncAdapterTypeData;
import com.norbetra.android.elixir.version.data.v7.AccountSyncData7;
import com.norbetra.android.elixir.version.data.v7.SyncAdapterTypeData7;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ContentApi7 implements ContentApi
{
  protected Context context;

  public ContentApi7(Context context)
  {
    this.context = context;
  }

  public List<SyncAdapterTypeData> getSyncAdapterTypes()
  {
    List<SyncAdapterTypeData> result = new LinkedList<SyncAdapterTypeData>();
    SyncAdapterType[] syncTypes = ContentResolver.getSyncAdapterTypes();
    if (syncTypes != null)
      for (SyncAdapterType syncType : syncTypes)
        result.add(createData(syncType));

    // Sorting relies on the compareTo of SyncAdapterTypeData; an empty or null array simply yields
    // an empty list.
    Collections.sort(result);

    return result;
  }

  protected SyncAdapterTypeData createData(SyncAdapterType syncType)
  {
    return new SyncAdapterTypeData7(context, syncType);
  }

  public Map<String, List<AccountSyncData>> getAccountSyncData()
  {
    List<SyncAdapterTypeData> syncTypes = getSyncAdapterTypes();
    Map<String, List<AccountSyncData>> accountsSyncData = new HashMap<String, List<AccountSyncData>>();

    AccountManager accManager = AccountManager.get(context);
    Account[] accounts = accManager.getAccounts();
    for (Account account : accounts)
    {
      // The map is keyed by account name alone, so two accounts with the same name but different
      // types share one list; an account with no matching adapter still gets an empty list.
      List<AccountSyncData> syncData = accountsSyncData.get(account.name);
      if (syncData == null)
      {
        syncData = new LinkedList<AccountSyncData>();
        accountsSyncData.put(account.name, syncData);
      }

      for (SyncAdapterTypeData syncType : syncTypes)
        if (!(syncType.getAccountType().equals(account.type)))
          continue;
        else
          syncData.add(createData(syncType, account));
    }

    return accountsSyncData;
  }

  protected AccountSyncData createData(SyncAdapterTypeData syncType, Account account)
  {
    return new AccountSyncData7(context, syncType, account);
  }

  /**
   * Returns false in this class.
   */
  public boolean hasActiveSync()
  {
    return false;
  }
}
