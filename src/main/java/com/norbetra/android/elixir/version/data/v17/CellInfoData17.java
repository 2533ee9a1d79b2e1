package com.norbetra.android.elixir.version.data.v17;

import android.os.SystemClock;
import android.telephony.CellInfo;

import com.norbetra.android.elixir.version.data.CellInfoData;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Basic CellInfo data provider wrapper.
 */
public class CellInfoData17 implements CellInfoData {

    private CellInfo cellInfo;

    /**
     * Create new CellInfo data provider.
     *
     * @param cellInfo CellInfo
     */
    public CellInfoData17(CellInfo cellInfo) {
        super();
        this.cellInfo = cellInfo;
    }

    @Override
    public String getTimeStamp() {
        // CellInfo timestamps are in nanoseconds since boot and Date expects epoch milliseconds, so
        // the value is converted to ms and shifted by the boot time. A new formatter is built on each call.
        long bootTimeMillis = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        return new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss").format(new Date(bootTimeMillis + cellInfo.getTimeStamp() / 1000000L));
    }

    @Override
    public boolean isRegistered() {
        return cellInfo.isRegistered();
    }
}
