/*
 * Lists all cell info from the telephony manager, wrapping each entry through getCellInfoData,
 * which a subclass can override to change the wrapper type.
 */
package com.norbetra.android.elixir.version.api.v17;

import android.content.Context;
import android.telephony.CellInfo;

import com.norbetra.android.elixir.version.api.v13.TelephonyApi13;
import com.norbetra.android.elixir.version.data.CellInfoData;
import com.norbetra.android.elixir.version.data.v17.CellInfoData17;

import java.util.LinkedList;
import java.util.List;

public class TelephonyApi17 extends TelephonyApi13 {

    public TelephonyApi17(Context context) {
        super(context);
    }

    @Override
    public List<CellInfoData> getAllCellInfo() {
        List<CellInfoData> data = new LinkedList<CellInfoData>();
        // The manager may return null. That case yields an empty list instead of null, so callers
        // can iterate without checking.
        List<CellInfo> infos = manager.getAllCellInfo();
        if (infos != null)
            for (CellInfo info : infos)
                data.add(getCellInfoData(info));
        return data;
    }

    /**
     * Called once per CellInfo, so overriding it changes the type of every element getAllCellInfo
     * returns.
     */
    protected CellInfoData getCellInfoData(CellInfo info) {
        return new CellInfoData17(info);
    }

}
