package com.norbetra.android.elixir.version.data;

/**
 * isRemovable and isEmulated are boxed, so check them for null first.
 */
public interface ExternalStorageData extends StorageData {

    public Boolean isRemovable();

    public Boolean isEmulated();

    public boolean isMounted();

    public String getState();

    public String getStateString();

}
