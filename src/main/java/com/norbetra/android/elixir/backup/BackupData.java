/*
 * Wraps one backup zip file and exposes its folder, name, size and deletion to the list. compareTo
 * reverses name order, so sorting puts the greatest name first.
 */
package com.norbetra.android.elixir.backup;

import java.io.File;

public class BackupData implements Comparable<BackupData> {

    protected File file;

    public BackupData(File file) {
        this.file = file;
    }

    public String getPath() {
        return file.getParentFile().getAbsolutePath();
    }

    public String getFileName() {
        return file.getName();
    }

    public long getSize() {
        return file.length();
    }

    public boolean delete() {
        return file.delete();
    }

    public File getFile() {
        return file;
    }

    public int compareTo(BackupData another) {
        // The operands are swapped to give descending order.
        return another.getFileName().compareTo(getFileName());
    }

}
