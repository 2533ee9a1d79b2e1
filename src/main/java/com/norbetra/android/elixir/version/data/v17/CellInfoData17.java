package com.norbetra.android.elixir.version.data.v17;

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
        // CellInfo timestamps are in nanoseconds and Date expects milliseconds, so 2,000,000,000
        // ns becomes 2,000 ms. A new formatter is built on each call.
        return new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss").format(new Date(cellInfo.getTimeStamp() / 1000000L));
    }

    @Override
    public boolean isRegistered() {
        return cellInfo.isRegistered();
    }
}
