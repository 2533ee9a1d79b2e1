/*
 * Holds the contact chosen for a widget as a ContactValue. The picker intent comes from
 * PersonalApi. setValueFromIntent converts the returned contact id into the most durable reference
 * it can verify. It prefers a lookup reference, and falls back to the id-based key when the lookup
 * is missing, cannot be resolved, or resolves to a different contact. The value is persisted after
 * the superclass state as a nested Parcelable or Stringizable.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.PersonalApi;
import com.norbetra.android.elixir.version.data.ContactData;
import com.norbetra.android.util.Utils;

/**
 * @see Parameter
 */
public class ContactParameter extends Parameter<ContactValue> {

    /**
     * Null when nothing is picked or the picked contact could not be resolved.
     */
    protected ContactValue value;

    protected ContactParameter(Parcel in) {
        super(in);
        // Uses ContactValue's class loader so the nested parcelable can be recreated; the read
        // order matches writeToParcel.
        value = in.readParcelable(ContactValue.class.getClassLoader());
    }

    protected ContactParameter(StringizableReader in) {
        super(in);
        value = (ContactValue) in.readStringizable(ContactValue.class.getClassLoader());
    }

    public ContactParameter(String key, int textRes, int type) {
        super(key, textRes, type);
    }

    @Override
    public ContactValue getValue() {
        return value;
    }

    @Override
    public ContactParameter setValue(ContactValue value) {
        this.value = value;
        return this;
    }

    @Override
    public Intent getActivityIntent(Context context, Parameters parameters) {
        // Picker selection is delegated entirely to PersonalApi. The parameters argument plays no
        // part here.
        return ApiHandler.getPersonal(context).getPickContactIntent();
    }

    @Override
    public Intent setValueFromIntent(Context context, Intent intent) {
        PersonalApi api = ApiHandler.getPersonal(context);

        Utils.logI("Contact selected: " + intent.getData());
        // The contact id is taken from the last path segment of the returned data URI, so the
        // intent must carry non-null data.
        String idKey = intent.getData().getLastPathSegment();
        ContactValue key = new ContactValue(ContactValue.TYPE_KEY, idKey);
        ContactData keyData = api.getContact(key);

        // If the id itself no longer resolves, the value is cleared to null rather than keeping an
        // earlier choice.
        if (keyData != null) {
            Utils.logI("[" + idKey + "] contact selected: " + keyData);
            // A contact with no lookup string is stored by its id key.
            if (keyData.lookup != null) {
                ContactValue lookup = new ContactValue(ContactValue.TYPE_LOOKUP, keyData.lookup);
                ContactData lookupData = api.getContact(lookup);
                if (lookupData == null) {
                    Utils.logI("[" + idKey + "] contact not found by lookup, use id instead");
                    setValue(key);
                } else {
                    // The lookup reference is kept only when it resolves back to the same id. For
                    // example, picking id "42" with lookup "abc" stores lookup "abc" if "abc"
                    // resolves to id "42". If it resolves to "17", key "42" is stored instead.
                    if (!lookupData.id.equals(idKey)) {
                        Utils.logI("[" + idKey + "] lookup returns different contact, use id instead");
                        setValue(key);
                    } else
                        setValue(lookup);
                }
            } else
                setValue(key);
        } else {
            Utils.logW("[" + idKey + "] contact not found");
            setValue(null);
        }
        // The value is set on every path through this method before the null return.
        return null;
    }

    public static final Parcelable.Creator<ContactParameter> CREATOR = new Parcelable.Creator<ContactParameter>() {
        public ContactParameter createFromParcel(Parcel in) {
            return new ContactParameter(in);
        }

        public ContactParameter[] newArray(int size) {
            return new ContactParameter[size];
        }
    };

    public static final Stringizable.Creator<ContactParameter> SCREATOR = new Stringizable.Creator<ContactParameter>() {
        public ContactParameter createFromReader(StringizableReader in) {
            return new ContactParameter(in);
        }

        public ContactParameter[] newArray(int size) {
            return new ContactParameter[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass fields with no flags; the Parcel constructor reads it back
        // in the same position.
        dest.writeParcelable(value, 0);
    }

    @Override
    public void writeToWriter(StringizableWriter dest) {
        super.writeToWriter(dest);
        // Stringizable counterpart of the nested write, read back with readStringizable.
        dest.writeStringizable(value);
    }

}
