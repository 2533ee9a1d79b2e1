/*
 * Creates external storage data for a given file with ExternalStorageData11 rather than the
 * parent's class.
 */
package com.norbetra.android.elixir.version.api.v11;

import android.content.Context;

import com.norbetra.android.elixir.version.api.v9.OsApi9;
import com.norbetra.android.elixir.version.data.ExternalStorageData;
import com.norbetra.android.elixir.version.data.v11.ExternalStorageData11;

import java.io.File;

public class OsApi11 extends OsApi9 {

    public OsApi11(Context context) {
        super(context);
    }

    @Override
    public ExternalStorageData getExternalStorageData(File file) {
        return new ExternalStorageData11(context, file);
    }

}
