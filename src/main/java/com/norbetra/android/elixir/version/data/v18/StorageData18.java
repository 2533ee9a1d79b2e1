/*
 * Reports storage block figures through the long-returning StatFs getters on the parent's statFs,
 * so large volumes are not limited to int values. Each getter returns 0 while isAvailable()
 * reports false.
 */
package com.norbetra.android.elixir.version.data.v18;

import android.content.Context;

import com.norbetra.android.elixir.version.data.v9.StorageData9;

import java.io.File;

/**
 * Implements storage data provider.
 */
public class StorageData18 extends StorageData9 {

    /**
     * Create storage data provider.
     *
     * @param context Context
     * @param file Directory for which storage data should be returned
     */
    public StorageData18(Context context, File file) {
        super(context, file);
    }

    @Override
    public long getBlockSize() {
        // isAvailable() is checked first because statFs is only read when it reports true; the
        // other three getters repeat the same guard and 0 fallback.
        if (!isAvailable())
            return 0;
        else
            return statFs.getBlockSizeLong();
    }

    @Override
    public long getBlockCount() {
        if (!isAvailable())
            return 0;
        else
            return statFs.getBlockCountLong();
    }

    @Override
    public long getAvailableBlocks() {
        if (!isAvailable())
            return 0;
        else
            return statFs.getAvailableBlocksLong();
    }

    @Override
    public long getFreeBlocks() {
        if (!isAvailable())
            return 0;
        else
            return statFs.getFreeBlocksLong();
    }

}
