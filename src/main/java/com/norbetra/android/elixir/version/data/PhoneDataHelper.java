/*
 * Turns a contact phone type, passed as a decimal string, into its localized label. The string is
 * parsed, matched against the ContactsContract phone type constants, and the matching label is
 * read from the app's string resources through the given Context.
 */
package com.norbetra.android.elixir.version.data;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.norbetra.android.elixir.R;

public class PhoneDataHelper {

  /**
   * There are three possible outcomes: a listed type gives its label, unparseable input or any
   * exception gives typeStr back unchanged, and an unlisted number gives an empty string.
   */
  public static String getTypeText(Context context, String typeStr) {
    try {
      // A non-numeric or null typeStr makes parseInt throw, which is caught below, so for example
      // "abc" is returned as is.
      int type = Integer.parseInt(typeStr);
      // Each listed constant maps to exactly one resource, and any type not listed falls through
      // the switch.
      switch (type) {
      case Phone.TYPE_ASSISTANT:
        return context.getString(R.string.slottype_contact_phone_type_assistant);
      case Phone.TYPE_CALLBACK:
        return context.getString(R.string.slottype_contact_phone_type_callback);
      case Phone.TYPE_CAR:
        return context.getString(R.string.slottype_contact_phone_type_car);
      case Phone.TYPE_COMPANY_MAIN:
        return context.getString(R.string.slottype_contact_phone_type_company_main);
      case Phone.TYPE_FAX_HOME:
        return context.getString(R.string.slottype_contact_phone_type_fax_home);
      case Phone.TYPE_FAX_WORK:
        return context.getString(R.string.slottype_contact_phone_type_fax_work);
      case Phone.TYPE_HOME:
        return context.getString(R.string.slottype_contact_phone_type_home);
      case Phone.TYPE_ISDN:
        return context.getString(R.string.slottype_contact_phone_type_isdn);
      case Phone.TYPE_MAIN:
        return context.getString(R.string.slottype_contact_phone_type_main);
      case Phone.TYPE_MMS:
        return context.getString(R.string.slottype_contact_phone_type_mms);
      case Phone.TYPE_MOBILE:
        return context.getString(R.string.slottype_contact_phone_type_mobile);
      case Phone.TYPE_OTHER:
        return context.getString(R.string.slottype_contact_phone_type_other);
      case Phone.TYPE_OTHER_FAX:
        return context.getString(R.string.slottype_contact_phone_type_other_fax);
      case Phone.TYPE_PAGER:
        return context.getString(R.string.slottype_contact_phone_type_pager);
      case Phone.TYPE_RADIO:
        return context.getString(R.string.slottype_contact_phone_type_radio);
      case Phone.TYPE_TELEX:
        return context.getString(R.string.slottype_contact_phone_type_telex);
      case Phone.TYPE_TTY_TDD:
        return context.getString(R.string.slottype_contact_phone_type_tty_tdd);
      case Phone.TYPE_WORK:
        return context.getString(R.string.slottype_contact_phone_type_work);
      case Phone.TYPE_WORK_MOBILE:
        return context.getString(R.string.slottype_contact_phone_type_work_mobile);
      case Phone.TYPE_WORK_PAGER:
        return context.getString(R.string.slottype_contact_phone_type_work_pager);
      }
    }
    catch (Exception e) {
      // This also covers failures inside getString, so the caller gets the raw input instead of an
      // exception.
      return typeStr;
    }
    // Reached only for a parsed number with no case, such as TYPE_CUSTOM or "99", which yields "".
    return "";
  }
}
