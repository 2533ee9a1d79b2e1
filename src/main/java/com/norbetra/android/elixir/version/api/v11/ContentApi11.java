/*
 * Answers whether any sync is running from ContentResolver.getCurrentSyncs, and wraps sync adapter
 * types in SyncAdapterTypeData11.
 */
package com.norbetra.android.elixir.version.api.v11;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncAdapterType;

import com.norbetra.android.elixir.version.api.v8.ContentApi8;
import com.norbetra.android.elixir.version.data.SyncAdapterTypeData;
import com.norbetra.android.elixir.version.data.v11.SyncAdapterTypeData11;

public class ContentApi11 extends ContentApi8 {

    public ContentApi11(Context context) {
        super(context);
    }

    @Override
    public boolean hasActiveSync() {
        // Returns true when at least one sync is in progress; an empty list gives false.
        return !ContentResolver.getCurrentSyncs().isEmpty();
    }

    @Override
    protected SyncAdapterTypeData createData(SyncAdapterType type) {
        return new SyncAdapterTypeData11(context, type);
    }

}
