/*
 * Lets the user choose what a tap on a contact widget does, and stores the choice as a single
 * string. getActivityIntent builds a list of ListItem options and opens ListActivity with it. Four
 * fixed menu choices always come first. When the sibling "contact" parameter holds a contact that
 * PersonalApi can resolve, the list then adds one direct-dial option per phone, one direct-message
 * option per phone, and one email option per address. setValueFromIntent stores the value of the
 * ListItem that the list screen returns. The string survives Parcel and Stringizable round trips
 * after the superclass state.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.PersonalApi;
import com.norbetra.android.elixir.version.data.ContactData;
import com.norbetra.android.elixir.version.data.PhoneData;
import com.norbetra.android.util.Utils;

import java.util.ArrayList;

/**
 * @see Parameter
 */
public class ContactActionParameter extends Parameter<String> {

    /**
     * Either one of the ONCLICK_* menu constants or a direct_* prefix followed by a phone number
     * or email address. For example, "direct_dial:" plus number "555" gives "direct_dial:555".
     */
    protected String value;

    public static String ONCLICK_SYSTEM_MENU_LARGE = "system_menu_large";
    public static String ONCLICK_SYSTEM_MENU_MEDIUM = "system_menu_medium";
    public static String ONCLICK_SYSTEM_MENU_SMALL = "system_menu_small";
    public static String ONCLICK_ELIXIR_MENU = "elixir_menu";
    /**
     * The direct_* prefixes are concatenated with the target with no separator beyond the trailing
     * colon, so readers must strip the prefix to recover the number or address.
     */
    public static String ONCLICK_DIRECT_DIAL_PREFIX = "direct_dial:";
    public static String ONCLICK_DIRECT_MESSAGE_PREFIX = "direct_message:";
    public static String ONCLICK_DIRECT_EMAIL_PREFIX = "direct_email:";

    /**
     * Reads superclass state first and the string second, matching writeToParcel.
     */
    protected ContactActionParameter(Parcel in) {
        super(in);
        value = in.readString();
    }

    protected ContactActionParameter(StringizableReader in) {
        super(in);
        value = in.readString();
    }

    public ContactActionParameter(String key, int textRes, int type) {
        super(key, textRes, type);
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public ContactActionParameter setValue(String value) {
        this.value = value;
        return this;
    }

    @Override
    public Intent getActivityIntent(Context context, Parameters parameters) {
        // The fixed menu options are added before any contact-specific ones, so they keep the top
        // positions and remain even when no contact is available.
        ArrayList<ListItem> options = new ArrayList<ListItem>();
        options.add(new ListItem(ONCLICK_ELIXIR_MENU, context.getString(R.string.slottype_contact_onclick_elixir_menu)));
        options.add(new ListItem(ONCLICK_SYSTEM_MENU_LARGE, context.getString(R.string.slottype_contact_onclick_sytem_menu_large)));
        options.add(new ListItem(ONCLICK_SYSTEM_MENU_MEDIUM, context.getString(R.string.slottype_contact_onclick_sytem_menu_medium)));
        options.add(new ListItem(ONCLICK_SYSTEM_MENU_SMALL, context.getString(R.string.slottype_contact_onclick_sytem_menu_small)));

        // Looks up the sibling parameter by the literal key "contact". If it is absent, the list
        // holds only the four fixed options.
        Object o = parameters.getParameter("contact");
        if (o != null) {
            // A "contact" entry of the wrong type is reported through Utils.handleError, and the
            // method returns a null intent instead of a partial list.
            if (!(o instanceof ContactParameter)) {
                Utils
                        .handleError(context, new IllegalStateException(
                                "contact is not a ContactParameter: " + parameters + ", o.class: " + o.getClass()), true, false);
                return null;
            } else {
                ContactParameter contactParameter = (ContactParameter) o;
                ContactValue contact = contactParameter.getValue();
                // With no contact chosen, or one that PersonalApi.getContact cannot resolve, only
                // the four fixed options are offered.
                if (contact != null) {
                    PersonalApi api = ApiHandler.getPersonal(context);
                    ContactData contactData = api.getContact(contact);
                    if (contactData != null) {
                        // Dial and message options are built in separate loops, so all dial
                        // entries precede all message entries. For phones A and B the order is
                        // dial A, dial B, message A, message B, and then the emails.
                        for (PhoneData item : contactData.phones)
                            options.add(new ListItem(ONCLICK_DIRECT_DIAL_PREFIX + item.number, context.getString(
                                    R.string.slottype_contact_onclick_direct_dial, item.toString())));

                        for (PhoneData item : contactData.phones)
                            options.add(new ListItem(ONCLICK_DIRECT_MESSAGE_PREFIX + item.number, context.getString(
                                    R.string.slottype_contact_onclick_direct_message, item.toString())));

                        for (String item : contactData.emails)
                            options.add(new ListItem(ONCLICK_DIRECT_EMAIL_PREFIX + item,
                                    context.getString(R.string.slottype_contact_onclick_direct_email, item)));
                    }
                }
            }
        }

        Intent intent = new Intent(context, ListActivity.class);
        // The list title is the text resource this parameter was constructed with.
        intent.putExtra(ListActivity.EXTRA_TITLE, context.getText(textRes));
        intent.putParcelableArrayListExtra(ListActivity.EXTRA_OPTIONS, options);

        return intent;
    }

    @Override
    public Intent setValueFromIntent(Context context, Intent intent) {
        // Expects the list screen to return a ListItem under EXTRA_RESULT; the chosen item's value
        // string becomes this parameter's value.
        ListItem result = intent.getParcelableExtra(ListActivity.EXTRA_RESULT);
        setValue(result.value);
        return null;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ContactActionParameter> CREATOR = new Parcelable.Creator<ContactActionParameter>() {
        public ContactActionParameter createFromParcel(Parcel in) {
            return new ContactActionParameter(in);
        }

        public ContactActionParameter[] newArray(int size) {
            return new ContactActionParameter[size];
        }
    };

    public static final Stringizable.Creator<ContactActionParameter> SCREATOR = new Stringizable.Creator<ContactActionParameter>() {
        public ContactActionParameter createFromReader(StringizableReader in) {
            return new ContactActionParameter(in);
        }

        public ContactActionParameter[] newArray(int size) {
            return new ContactActionParameter[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass fields, matching the read order in both protected
        // constructors.
        dest.writeString(value);
    }

    @Override
    public void writeToWriter(StringizableWriter dest) {
        super.writeToWriter(dest);
        dest.writeString(value);
    }

}
