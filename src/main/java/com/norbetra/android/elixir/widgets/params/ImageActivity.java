/*
 * Supplies the ListActivity base with two image-source options, keyed "image" and "ipack", with
 * localized labels, and switches autoselect off.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Intent;
import android.widget.AdapterView;

import com.norbetra.android.elixir.R;

import java.util.ArrayList;

public class ImageActivity extends ListActivity implements AdapterView.OnItemClickListener {

    @Override
    protected ArrayList<ListItem> getOptions(Intent intent) {
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        items.add(new ListItem("image", getString(R.string.param_image_pick_image)));
        items.add(new ListItem("ipack", getString(R.string.param_image_pick_ipack)));
        return items;
    }

    /**
     * False is returned unconditionally, so autoselect stays off whatever the intent holds.
     */
    @Override
    protected boolean getAutoselect() {
        return false;
    }

}
