/*
 * Adds two sync adapter properties, parallel syncs and always-syncable. Both are asked of the
 * SyncAdapterType kept by SyncAdapterTypeData7 and boxed from its boolean answers.
 */
package com.norbetra.android.elixir.version.data.v11;

import android.content.Context;
import android.content.SyncAdapterType;

import com.norbetra.android.elixir.version.data.v7.SyncAdapterTypeData7;

public class SyncAdapterTypeData11 extends SyncAdapterTypeData7 {

	public SyncAdapterTypeData11(Context context, SyncAdapterType syncAdapterType) {
		super(context, syncAdapterType);
	}

	@Override
	protected Boolean getAllowParallelSyncs() {
		return type.allowParallelSyncs();
	}

	@Override
	protected Boolean isAlwaysSyncable() {
		return type.isAlwaysSyncable();
	}

}
