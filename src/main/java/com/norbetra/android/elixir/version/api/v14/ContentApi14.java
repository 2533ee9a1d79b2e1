/*
 * Overrides the protected createData factory so that each SyncAdapterType is wrapped in
 * SyncAdapterTypeData14; the rest of the behavior is inherited from ContentApi11.
 */
package com.norbetra.android.elixir.version.api.v14;

import android.content.Context;
import android.content.SyncAdapterType;

import com.norbetra.android.elixir.version.api.v11.ContentApi11;
import com.norbetra.android.elixir.version.data.SyncAdapterTypeData;
import com.norbetra.android.elixir.version.data.v14.SyncAdapterTypeData14;

public class ContentApi14 extends ContentApi11 {

    public ContentApi14(Context context) {
        super(context);
    }

    protected SyncAdapterTypeData createData(SyncAdapterType type) {
        return new SyncAdapterTypeData14(context, type);
    }

}
