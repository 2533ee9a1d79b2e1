/*
 * Returns storage figures from StorageData18 and inherits everything else from OsApi11.
 */
package com.norbetra.android.elixir.version.api.v18;

import android.content.Context;

import com.norbetra.android.elixir.version.api.v11.OsApi11;
import com.norbetra.android.elixir.version.data.StorageData;
import com.norbetra.android.elixir.version.data.v18.StorageData18;

import java.io.File;

public class OsApi18 extends OsApi11 {

    public OsApi18(Context context) {
        super(context);
    }

    /**
     * Block figures come from the long StatFs getters of this level.
     */
    @Override
    public StorageData getStorageData(File path) {
        // A new StorageData18 is built on every call for the given path.
        return new StorageData18(context, path);
    }

}
