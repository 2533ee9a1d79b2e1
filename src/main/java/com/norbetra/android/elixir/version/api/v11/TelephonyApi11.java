/*
 * Adds text for newer network and phone types. The LTE and eHRPD network types and the SIP phone
 * type get their own strings. Every other value falls back to the parent's mapping.
 */
package com.norbetra.android.elixir.version.api.v11;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.api.v9.TelephonyApi9;

public class TelephonyApi11 extends TelephonyApi9 {

    public TelephonyApi11(Context context) {
        super(context);
    }

    @Override
    public CharSequence getNetworkType() {
        CharSequence res = null;
        // For example, NETWORK_TYPE_LTE returns the LTE string, while NETWORK_TYPE_UMTS reaches
        // the default branch and super.getNetworkType().
        int networkType = manager.getNetworkType();
        switch (networkType) {
        case TelephonyManager.NETWORK_TYPE_LTE:
            res = context.getText(R.string.mobile_network_type_lte);
            break;
        case TelephonyManager.NETWORK_TYPE_EHRPD:
            res = context.getText(R.string.mobile_network_type_ehrpd);
            break;
        default:
            res = super.getNetworkType();
        }
        return res;
    }

    @Override
    public CharSequence getPhoneType() {
        CharSequence res = null;
        // Only PHONE_TYPE_SIP is handled here. GSM, CDMA and none all go to super.getPhoneType().
        int phoneType = manager.getPhoneType();
        switch (phoneType) {
        case TelephonyManager.PHONE_TYPE_SIP:
            res = context.getText(R.string.mobile_phone_type_sip);
            break;
        default:
            res = super.getPhoneType();
        }
        return res;
    }

}
