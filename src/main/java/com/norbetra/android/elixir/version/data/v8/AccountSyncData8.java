/*
 * Describes the periodic sync schedule of one account for a sync adapter's authority as a
 * comma-separated list of readable intervals.
 */
package com.norbetra.android.elixir.version.data.v8;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.PeriodicSync;

import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.SyncAdapterTypeData;
import com.norbetra.android.elixir.version.data.v7.AccountSyncData7;

import java.util.List;

/**
 * @see AccountSyncData
 */
public class AccountSyncData8 extends AccountSyncData7 {

    public AccountSyncData8(Context context, SyncAdapterTypeData typeData, Account account) {
        super(context, typeData, account);
    }

    @Override
    public CharSequence getPeriod() {
        // Each PeriodicSync's period is in seconds and is multiplied by 1000 for the time
        // formatter, so 3600 is passed as 3600000. An empty list yields "", and a registration
        // with several periods yields one entry per period.
        List<PeriodicSync> list = ContentResolver.getPeriodicSyncs(account, typeData.getAuthority());
        StringBuilder builder = new StringBuilder();
        for (PeriodicSync periodicSync : list) {
            if (builder.length() > 0)
                builder.append(", ");
            builder.append(StringUtil.getTimeString(context, periodicSync.period * 1000, true, false, true));
        }
        return builder.toString();
    }

}
