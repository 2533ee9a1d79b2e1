/*
 * Reads mobile-network and SIM information from the TelephonyManager looked up once at
 * construction. Identity and operator getters pass the manager's values straight through. State
 * getters turn the manager's integer codes into localized text from the app's resources, and any
 * code they don't recognize comes back as its digits. Cell locations and neighbouring cells become
 * comma-separated "key: value" text with "-" for absent fields. Phone-state listeners are attached
 * and detached through the same manager, traffic statistics are not offered, and the cell-info
 * list is always empty.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.TelephonyApi;
import com.norbetra.android.elixir.version.data.CellInfoData;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class TelephonyApi7 implements TelephonyApi {

    protected Context context;
    protected TelephonyManager manager;

    public TelephonyApi7(Context context) {
        this.context = context;
        this.manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public boolean isAvailable() {
        try {
            // Telephony counts as available when either the phone type or the network type is
            // known, or when the package manager reports the telephony feature. For example, phone
            // type NONE with network UNKNOWN still passes if the feature is present. Any Throwable
            // from these queries yields false.
            return !(manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE && manager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UNKNOWN)
                    || context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public String getDeviceId() {
        return manager.getDeviceId();
    }

    @Override
    public String getDeviceSoftwareVersion() {
        return manager.getDeviceSoftwareVersion();
    }

    @Override
    public String getCellLocation() {
        CellLocation location = manager.getCellLocation();
        // Without a location the result stays "-". A non-GSM location uses its own toString. A GSM
        // location is replaced by the cid/lac form.
        String locationString = "-";
        if (location != null) {
            locationString = location.toString();
            if (location instanceof GsmCellLocation) {
                GsmCellLocation gsmCellLocation = (GsmCellLocation) location;
                locationString = generateCellLocationString(gsmCellLocation).toString();
            }
        }
        return locationString;
    }

    protected StringBuilder generateCellLocationString(GsmCellLocation gsmCellLocation) {
        StringBuilder gsmCellLocationInfo = new StringBuilder();
        // Builds "cid: X, lac: Y" and prints "-" for -1. The -1 test runs before masking, so -1
        // prints as "-" and not as 65535. Otherwise the cid keeps only its low 16 bits, so
        // 0x1234ABCD prints as 0xABCD = 43981.
        gsmCellLocationInfo.append("cid: ").append(
                gsmCellLocation.getCid() == -1 ? "-" : gsmCellLocation.getCid() & 0xffff);
        gsmCellLocationInfo.append(", lac: ").append(
                gsmCellLocation.getLac() == -1 ? "-" : gsmCellLocation.getLac());
        return gsmCellLocationInfo;
    }

    @Override
    public CharSequence getDataActivity() {
        CharSequence retVal;
        // Each of the five handled activity codes maps to its own label. Any other code is
        // returned as its decimal string.
        int dataActivity = manager.getDataActivity();
        switch (dataActivity) {
        case TelephonyManager.DATA_ACTIVITY_NONE:
            retVal = context.getText(R.string.mobile_data_activity_none);
            break;
        case TelephonyManager.DATA_ACTIVITY_IN:
            retVal = context.getText(R.string.mobile_data_activity_in);
            break;
        case TelephonyManager.DATA_ACTIVITY_OUT:
            retVal = context.getText(R.string.mobile_data_activity_out);
            break;
        case TelephonyManager.DATA_ACTIVITY_INOUT:
            retVal = context.getText(R.string.mobile_data_activity_inout);
            break;
        case TelephonyManager.DATA_ACTIVITY_DORMANT:
            retVal = context.getText(R.string.mobile_data_activity_dormant);
            break;
        default:
            retVal = Integer.toString(dataActivity);
        }
        return retVal;
    }

    @Override
    public boolean isDataConnected() {
        // True only for DATA_CONNECTED, so the connecting and suspended states count as not
        // connected.
        return manager.getDataState() == TelephonyManager.DATA_CONNECTED;
    }

    @Override
    public CharSequence getDataState() {
        CharSequence retVal;
        // Four data states get labels. An unrecognized state code is shown as its number.
        int dataState = manager.getDataState();
        switch (dataState) {
        case TelephonyManager.DATA_CONNECTED:
            retVal = context.getText(R.string.mobile_data_state_connected);
            break;
        case TelephonyManager.DATA_CONNECTING:
            retVal = context.getText(R.string.mobile_data_state_connecting);
            break;
        case TelephonyManager.DATA_DISCONNECTED:
            retVal = context.getText(R.string.mobile_data_state_disconnected);
            break;
        case TelephonyManager.DATA_SUSPENDED:
            retVal = context.getText(R.string.mobile_data_state_suspended);
            break;
        default:
            retVal = Integer.toString(dataState);
        }
        return retVal;
    }

    @Override
    public String getLine1Number() {
        return manager.getLine1Number();
    }

    @Override
    public String getNeighboringCellInfo() {
        // One line per neighbouring cell, each ending in a newline, so two cells give two lines
        // plus a trailing newline. A null list from the manager gives an empty string.
        StringBuilder sb = new StringBuilder();
        List<NeighboringCellInfo> infos = manager.getNeighboringCellInfo();
        if (infos != null) {
            for (NeighboringCellInfo info : infos) {
                StringBuilder singleString = generateNeighboringCellInfo(info);
                sb.append(singleString).append("\n");
            }
        }
        return sb.toString();
    }

    protected StringBuilder generateNeighboringCellInfo(NeighboringCellInfo info) {
        StringBuilder infoText = new StringBuilder();

        // Uses the same -1 to "-" rule and 16-bit cid masking as the GSM location string, and adds
        // psc. For rssi the value printed as "-" is 99, not -1. For example, cid 4660, lac 17, psc
        // -1 and rssi 12 give "cid: 4660, lac: 17, psc: -, rssi: 12".
        int cid = info.getCid();
        infoText.append("cid: ").append(cid == -1 ? "-" : cid & 0xffff);
        int lac = info.getLac();
        infoText.append(", lac: ").append(lac == -1 ? "-" : lac);
        int psc = info.getPsc();
        infoText.append(", psc: ").append(psc == -1 ? "-" : psc);
        int rssi = info.getRssi();
        infoText.append(", rssi: ").append(rssi == 99 ? "-" : rssi);

        return infoText;
    }

    @Override
    public String getNetworkCountryIso() {
        return manager.getNetworkCountryIso();
    }

    @Override
    public String getNetworkOperator() {
        return manager.getNetworkOperator();
    }

    @Override
    public String getNetworkOperatorName() {
        return manager.getNetworkOperatorName();
    }

    @Override
    public CharSequence getNetworkType() {
        CharSequence retVal;
        // Only the eleven network types listed here get labels. Any other code the manager reports
        // is returned as its digits.
        int networkType = manager.getNetworkType();
        switch (networkType) {
        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            retVal = context.getText(R.string.unknown);
            break;
        case TelephonyManager.NETWORK_TYPE_GPRS:
            retVal = context.getText(R.string.mobile_network_type_gprs);
            break;
        case TelephonyManager.NETWORK_TYPE_EDGE:
            retVal = context.getText(R.string.mobile_network_type_edge);
            break;
        case TelephonyManager.NETWORK_TYPE_UMTS:
            retVal = context.getText(R.string.mobile_network_type_umts);
            break;
        case TelephonyManager.NETWORK_TYPE_CDMA:
            retVal = context.getText(R.string.mobile_network_type_cdma);
            break;
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
            retVal = context.getText(R.string.mobile_network_type_evdo_0);
            break;
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
            retVal = context.getText(R.string.mobile_network_type_evdo_a);
            break;
        case TelephonyManager.NETWORK_TYPE_1xRTT:
            retVal = context.getText(R.string.mobile_network_type_1xrtt);
            break;
        case TelephonyManager.NETWORK_TYPE_HSDPA:
            retVal = context.getText(R.string.mobile_network_type_hsdpa);
            break;
        case TelephonyManager.NETWORK_TYPE_HSUPA:
            retVal = context.getText(R.string.mobile_network_type_hsupa);
            break;
        case TelephonyManager.NETWORK_TYPE_HSPA:
            retVal = context.getText(R.string.mobile_network_type_hspa);
            break;
        default:
            retVal = Integer.toString(networkType);
        }
        return retVal;
    }

    @Override
    public CharSequence getPhoneType() {
        CharSequence retVal;
        // NONE, GSM and CDMA get labels, and any other phone type code is shown as its number.
        int phoneType = manager.getPhoneType();
        switch (phoneType) {
        case TelephonyManager.PHONE_TYPE_NONE:
            retVal = context.getText(R.string.mobile_phone_type_none);
            break;
        case TelephonyManager.PHONE_TYPE_GSM:
            retVal = context.getText(R.string.mobile_phone_type_gsm);
            break;
        case TelephonyManager.PHONE_TYPE_CDMA:
            retVal = context.getText(R.string.mobile_phone_type_cdma);
            break;
        default:
            retVal = Integer.toString(phoneType);
        }
        return retVal;
    }

    @Override
    public String getSimCountryIso() {
        return manager.getSimCountryIso();
    }

    @Override
    public String getSimOperator() {
        return manager.getSimOperator();
    }

    @Override
    public String getSimOperatorName() {
        return manager.getSimOperatorName();
    }

    @Override
    public String getSimSerialNumber() {
        return manager.getSimSerialNumber();
    }

    @Override
    public int getSimState() {
        return manager.getSimState();
    }

    @Override
    public CharSequence getSimStateString() {
        CharSequence retVal;
        // Reads the state through getSimState and not the manager, so an override of getSimState
        // also changes this label. SIM_STATE_UNKNOWN shares the generic unknown label that
        // getNetworkType uses.
        int simState = getSimState();
        switch (simState) {
        case TelephonyManager.SIM_STATE_ABSENT:
            retVal = context.getText(R.string.mobile_sim_state_absent);
            break;
        case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
            retVal = context.getText(R.string.mobile_sim_state_network_locked);
            break;
        case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            retVal = context.getText(R.string.mobile_sim_state_pin_required);
            break;
        case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            retVal = context.getText(R.string.mobile_sim_state_puk_required);
            break;
        case TelephonyManager.SIM_STATE_READY:
            retVal = context.getText(R.string.mobile_sim_state_ready);
            break;
        case TelephonyManager.SIM_STATE_UNKNOWN:
            retVal = context.getText(R.string.unknown);
            break;
        default:
            retVal = Integer.toString(simState);
        }
        return retVal;
    }

    @Override
    public String getSubscriberId() {
        return manager.getSubscriberId();
    }

    @Override
    public String getVoiceMailAlphaTag() {
        return manager.getVoiceMailAlphaTag();
    }

    @Override
    public String getVoiceMailNumber() {
        return manager.getVoiceMailNumber();
    }

    @Override
    public CharSequence getHasIccCard() {
        return StringUtil.getYesNoText(context, manager.hasIccCard());
    }

    @Override
    public CharSequence getDataRoaming() {
        // Reads the data-roaming value from the secure settings string. Only "1" maps to yes and
        // any other stored value maps to no. A missing setting gives null, not a yes/no text.
        String s = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DATA_ROAMING);
        return s == null ? null : StringUtil.getYesNoText(context, s.equals("1")); //$NON-NLS-1$
    }

    @Override
    public CharSequence getIsNetworkRoaming() {
        return StringUtil.getYesNoText(context, manager.isNetworkRoaming());
    }

    @Override
    public boolean isStatAvailable() {
        return false;
    }

    @Override
    public Long getTrafficInBytes() {
        return null;
    }

    @Override
    public CharSequence getReceivedBytes() {
        return null;
    }

    @Override
    public CharSequence getReceivedPackets() {
        return null;
    }

    @Override
    public CharSequence getTransmittedBytes() {
        return null;
    }

    @Override
    public CharSequence getTransmittedPackets() {
        return null;
    }

    @Override
    public void registerListener(PhoneStateListener phoneStateListener, int events) {
        // Listening stops only through unregisterListener, which passes LISTEN_NONE for the same
        // listener object.
        manager.listen(phoneStateListener, events);
        Utils.logI("Listener registered: " + phoneStateListener); //$NON-NLS-1$
    }

    @Override
    public void unregisterListener(PhoneStateListener phoneStateListener) {
        // A null listener is ignored, so callers may unregister before they ever registered.
        if (phoneStateListener != null) {
            manager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            Utils.logI("Listener unregistered: " + phoneStateListener); //$NON-NLS-1$
        }
    }

    /**
     * No cell info at this level.
     */
    @Override
    public List<CellInfoData> getAllCellInfo() {
        // A new list on each call, so callers never receive null.
        return new LinkedList<CellInfoData>();
    }

}
