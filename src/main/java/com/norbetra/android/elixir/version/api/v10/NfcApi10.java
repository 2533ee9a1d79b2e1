/*
 * Obtains the NFC adapter through NfcAdapter.getDefaultAdapter(Context), using the context held by
 * the parent.
 */
package com.norbetra.android.elixir.version.api.v10;

import android.content.Context;
import android.nfc.NfcAdapter;

import com.norbetra.android.elixir.version.api.v9.NfcApi9;

public class NfcApi10 extends NfcApi9 {

    public NfcApi10(Context context) {
        super(context);
    }

    @Override
    protected NfcAdapter getAdapter() {
        // getDefaultAdapter returns null on devices without NFC, so callers must check the result.
        return NfcAdapter.getDefaultAdapter(context);
    }

}
