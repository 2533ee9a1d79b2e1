/*
 * Holds a phone number and a type label. One constructor parses a "number|type" string and turns a
 * numeric ContactsContract phone type into a localized label through string resources. The other
 * constructor takes both values as given. toString joins number and type with a delimiter and
 * leaves the type off when it is empty.
 */
package com.norbetra.android.elixir.version.data;

import android.content.Context;
import android.provider.ContactsContract;

import com.norbetra.android.elixir.R;
import com.norbetra.android.util.Utils;

import java.util.StringTokenizer;

public class PhoneData {

    public String number;
    public String type;

    /**
     * The first token is the number and the second, if there is one, is the type; any further
     * tokens are ignored. StringTokenizer skips empty tokens, so "|7" yields number "7" and no
     * type. A string with no tokens makes nextToken throw before the try is reached, so
     * construction fails.
     */
    public PhoneData(Context context, String string) {
        StringTokenizer st = new StringTokenizer(string, "|");
        number = st.nextToken();
        // With no type token the type is "", which parseInt rejects, so the type stays empty.
        type = st.hasMoreTokens() ? st.nextToken() : "";
        // Any throwable from parsing or from the resource lookup is swallowed and the raw token is
        // kept, so "555|x" keeps type "x". A numeric code that matches no case is replaced by ""
        // instead.
        try {
            type = getTypeText(context, Integer.parseInt(type));
        } catch (Throwable e) {
        }
    }

    /**
     * Maps each ContactsContract.CommonDataKinds.Phone type constant listed in the switch to its
     * string resource; codes not listed, custom types included, give "" rather than an exception.
     */
    private String getTypeText(Context context, int type) {
        String result;
        switch (type) {
            case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
                result = context.getString(R.string.slottype_contact_phone_type_assistant);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
                result = context.getString(R.string.slottype_contact_phone_type_callback);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
                result = context.getString(R.string.slottype_contact_phone_type_car);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                result = context.getString(R.string.slottype_contact_phone_type_company_main);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                result = context.getString(R.string.slottype_contact_phone_type_fax_home);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                result = context.getString(R.string.slottype_contact_phone_type_fax_work);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                result = context.getString(R.string.slottype_contact_phone_type_home);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
                result = context.getString(R.string.slottype_contact_phone_type_isdn);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
                result = context.getString(R.string.slottype_contact_phone_type_main);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MMS:
                result = context.getString(R.string.slottype_contact_phone_type_mms);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                result = context.getString(R.string.slottype_contact_phone_type_mobile);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                result = context.getString(R.string.slottype_contact_phone_type_other);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
                result = context.getString(R.string.slottype_contact_phone_type_other_fax);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                result = context.getString(R.string.slottype_contact_phone_type_pager);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
                result = context.getString(R.string.slottype_contact_phone_type_radio);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:
                result = context.getString(R.string.slottype_contact_phone_type_telex);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
                result = context.getString(R.string.slottype_contact_phone_type_tty_tdd);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                result = context.getString(R.string.slottype_contact_phone_type_work);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                result = context.getString(R.string.slottype_contact_phone_type_work_mobile);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
                result = context.getString(R.string.slottype_contact_phone_type_work_pager);
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    public PhoneData(String number, String type) {
        super();
        this.number = number;
        this.type = type;
    }

    /**
     * Starts from the number and appends the delimiter plus the type only when Utils.notEmpty
     * accepts the type: "555" with "Home" and " - " gives "555 - Home", while an empty type gives
     * just "555".
     */
    public String toString(String delimiter) {
        StringBuilder sb = new StringBuilder(number);
        if (Utils.notEmpty(type)) {
            sb.append(delimiter).append(type);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return toString(" - ");
    }

}
