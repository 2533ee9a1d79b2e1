/*
 * Extends the application description with the backup agent name, the extra flag labels, the
 * external‑storage check, traffic counters and an icon URI. Counters are cached per instance until
 * a caller asks for a reload.
 */
package com.norbetra.android.elixir.version.data.v8;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;
import android.net.Uri;

import com.norbetra.android.elixir.version.data.v7.ApplicationData7;

/**
 * See {@link ApplicationData}.
 */
public class ApplicationData8 extends ApplicationData7 {

    /**
     * Cached traffic counters: null means not yet read. Once read, a value stays cached until a
     * call passes reload = true.
     */
    protected Long receivedBytes;

    protected Long transmittedBytes;

    public ApplicationData8(Context context, ApplicationInfo info) {
        super(context, info);
    }

    @Override
    public String getBackupAgentName() {
        return info.backupAgentName;
    }

    @Override
    public CharSequence getFlags() {
        // The parent's flag text comes first, and each flag set in info is then appended with the
        // label beside it.
        StringBuilder builder = new StringBuilder(super.getFlags());
        addFlag(builder, ApplicationInfo.FLAG_ALLOW_BACKUP, "ALLOW_BACKUP");
        addFlag(builder, ApplicationInfo.FLAG_EXTERNAL_STORAGE, "EXTERNAL_STORAGE");
        addFlag(builder, ApplicationInfo.FLAG_KILL_AFTER_RESTORE, "KILL_AFTER_RESTORE");
        addFlag(builder, ApplicationInfo.FLAG_RESTORE_ANY_VERSION, "RESTORE_ANY_VERSION");
        addFlag(builder, ApplicationInfo.FLAG_VM_SAFE_MODE, "VM_SAFE_MODE");
        return builder.toString();
    }

    @Override
    public boolean isOnExternalStorage() {
        return hasFlag(ApplicationInfo.FLAG_EXTERNAL_STORAGE);
    }

    @Override
    public Long getReceivedBytes(boolean reload) {
        // The raw TrafficStats value, including UNSUPPORTED, is what gets cached, so an
        // unsupported counter keeps returning null on later calls without reload as well.
        if (receivedBytes == null || reload)
            receivedBytes = TrafficStats.getUidRxBytes(info.uid);
        return receivedBytes == TrafficStats.UNSUPPORTED ? null : receivedBytes;
    }

    @Override
    public Long getTransmittedBytes(boolean reload) {
        if (transmittedBytes == null || reload)
            transmittedBytes = TrafficStats.getUidTxBytes(info.uid);
        return transmittedBytes == TrafficStats.UNSUPPORTED ? null : transmittedBytes;
    }

    @Override
    public Uri getIconUri() {
        try {
            // An icon id of 0 means the application has no icon, and null is returned instead of a
            // URI.
            int iconId = info.icon;
            if (iconId != 0)
                return Uri.parse("android.resource://" + info.packageName + "/" + iconId);
        } catch (Exception e) {
            // no action
        }
        return null;
    }

}
