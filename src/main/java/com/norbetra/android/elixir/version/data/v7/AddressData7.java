/*
 * Lists the fields of one geocoder Address as property rows. The address lines come first,
 * numbered from 1, followed by country, postal code, locality, phone, administrative areas, street
 * parts, feature, premises and URL. Each value is passed as the Address getter returns it, so
 * fields the geocoder did not fill may be null; only the URL is converted through StringUtil
 * first.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.location.Address;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.AddressData;

import java.util.LinkedList;
import java.util.List;

public class AddressData7 implements AddressData {

    protected Context context;
    protected Address address;

    public AddressData7(Context context, Address address) {
        this.context = context;
        this.address = address;
    }

    public List<PropertyItem> getPropertyItems() {
        // With three lines (max index 2) the loop adds rows labeled 1, 2 and 3 through a format
        // resource that takes the 1-based number; an address without lines reports -1, so no line
        // rows are added.
        List<PropertyItem> items = new LinkedList<PropertyItem>();
        // getMaxAddressLineIndex() is the last valid index, not the line count
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
            new PropertyItem(context, context.getString(R.string.address_line, i + 1)).value(address.getAddressLine(i)).add(items);

        new PropertyItem(context, R.string.address_country_code).value(address.getCountryCode()).add(items);
        new PropertyItem(context, R.string.address_country_name).value(address.getCountryName()).add(items);
        new PropertyItem(context, R.string.address_postal_code).value(address.getPostalCode()).add(items);
        new PropertyItem(context, R.string.address_locality).value(address.getLocality()).add(items);
        new PropertyItem(context, R.string.address_sublocality).value(address.getSubLocality()).add(items);
        new PropertyItem(context, R.string.address_phone).value(address.getPhone()).add(items);
        new PropertyItem(context, R.string.address_admin_area).value(address.getAdminArea()).add(items);
        new PropertyItem(context, R.string.address_subadmin_area).value(address.getSubAdminArea()).add(items);
        new PropertyItem(context, R.string.address_thoroughfare).value(address.getThoroughfare()).add(items);
        new PropertyItem(context, R.string.address_subthoroughfare).value(address.getSubThoroughfare()).add(items);
        new PropertyItem(context, R.string.address_feature).value(address.getFeatureName()).add(items);
        new PropertyItem(context, R.string.address_premises).value(address.getPremises()).add(items);
        // The URL is turned into text with StringUtil.toString rather than passed directly like
        // the other fields.
        new PropertyItem(context, R.string.address_url).value(StringUtil.toString(address.getUrl())).add(items);

        return items;
    }
}
