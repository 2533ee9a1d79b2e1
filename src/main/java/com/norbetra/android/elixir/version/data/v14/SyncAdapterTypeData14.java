/*
 * Overrides the API 11 sync adapter description to read the settings activity name directly from
 * the SyncAdapterType.
 */
package com.norbetra.android.elixir.version.data.v14;

import android.content.Context;
import android.content.SyncAdapterType;

import com.norbetra.android.elixir.version.data.v11.SyncAdapterTypeData11;

public class SyncAdapterTypeData14 extends SyncAdapterTypeData11 {

	public SyncAdapterTypeData14(Context context, SyncAdapterType type) {
		super(context, type);
	}

	@Override
	protected String getSettingsActivity() {
		return type.getSettingsActivity();
	}
}
