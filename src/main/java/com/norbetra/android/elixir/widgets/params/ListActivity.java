/*
 * Dialog-style activity that shows a list of ListItem options passed in the intent and returns the
 * user's choice. In single mode a tap returns that item at once. In multiple mode a checkbox
 * layout and an ok button are shown, and ok returns an ArrayList of the checked items. When there
 * is exactly one option and getAutoselect is true, that option is returned without showing the
 * list. Subclasses can override the protected getters to change where the title, mode, options and
 * autoselect come from.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ListActivity extends ActivityExt implements AdapterView.OnItemClickListener
{
    public static String EXTRA_TITLE = "com.norbetra.android.elixir.widgets.params.TITLE";
    public static String EXTRA_OPTIONS = "com.norbetra.android.elixir.widgets.params.OPTIONS";
    public static String EXTRA_MULTIPLE = "com.norbetra.android.elixir.widgets.params.MULTIPLE";
    /**
     * Holds a single ListItem in single mode and an ArrayList<ListItem> from ok in multiple mode,
     * so readers must know which mode they launched.
     */
    public static String EXTRA_RESULT = "com.norbetra.android.elixir.widgets.params.RESULT";

    protected ListView lv;
    protected boolean multiple;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // Has to run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_params_list);

        TextView titleTV = (TextView) findViewById(R.id.title_text);
        titleTV.setText(getTitle(intent));

        lv = (ListView) findViewById(R.id.content);

        // multiple also selects the item layout inside ItemAdapter, so it must be set before the
        // adapter is created below.
        multiple = getMultiple(intent);
        if (multiple)
        {
            lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            findViewById(R.id.ok).setVisibility(View.VISIBLE);
        }
        else
        {
            // With no choice mode and a click listener, a single tap ends the activity.
            lv.setChoiceMode(ListView.CHOICE_MODE_NONE);
            lv.setOnItemClickListener(this);
        }

        ArrayList<ListItem> options = getOptions(intent);

        // sendResult calls finish during onCreate, so the list is never shown. This also happens
        // in multiple mode, where the result is then a single ListItem rather than a list.
        if ((options.size() == 1) && (getAutoselect()))
            sendResult(options.get(0));
        else
            lv.setAdapter(new ItemAdapter(options));
    }

    protected String getTitle(Intent intent)
    {
        // Utils.coalesce is given the title extra with an empty string as the fallback.
        return Utils.coalesce(intent.getStringExtra(EXTRA_TITLE), "");
    }

    protected boolean getMultiple(Intent intent)
    {
        return intent.getBooleanExtra(EXTRA_MULTIPLE, false);
    }

    protected ArrayList<ListItem> getOptions(Intent intent)
    {
        return intent.getParcelableArrayListExtra(EXTRA_OPTIONS);
    }

    /**
     * Subclasses can return false so the list is shown even when it has only one option.
     */
    protected boolean getAutoselect()
    {
        return true;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ListItem item = (ListItem) parent.getItemAtPosition(position);
        sendResult(item);
    }

    /**
     * Ends the activity with RESULT_OK and the chosen item under EXTRA_RESULT.
     */
    protected void sendResult(ListItem item)
    {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, item);
        setResult(RESULT_OK, data);

        finish();
    }

    /**
     * Walks every adapter position and collects the checked items in list order. If nothing is
     * checked, an empty list is still returned with RESULT_OK.
     */
    public void ok(View view)
    {
        ItemAdapter adapter = (ItemAdapter) lv.getAdapter();

        ArrayList<ListItem> items = new ArrayList<ListItem>();
        for (int i = 0; i < adapter.getCount(); i++)
        {
            if (lv.isItemChecked(i))
                items.add(adapter.getItem(i));
        }

        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, items);
        setResult(RESULT_OK, data);

        finish();
    }

    /**
     * The same layout choice is made here and in getView, so recycled views always match the
     * current mode.
     */
    public class ItemAdapter extends ArrayAdapter<ListItem>
    {
        public ItemAdapter(List<ListItem> items)
        {
            super(ListActivity.this, multiple ? R.layout.item_params_list_multiple : R.layout.item_params_list, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view;
            ViewHolder viewHolder;
            // A new row is inflated once and its ViewHolder is kept in the tag. Recycled rows
            // reuse the holder instead of looking the views up again.
            if (convertView == null)
            {
                view = getLayoutInflater().inflate(multiple ? R.layout.item_params_list_multiple : R.layout.item_params_list, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }
            else
            {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            ListItem item = getItem(position);
            viewHolder.fill(position, item);

            return view;
        }
    }

    public class ViewHolder
    {
        View view;

        TextView text;

        public ViewHolder(View view)
        {
            this.view = view;

            text = (TextView) view.findViewById(R.id.text);
        }

        public void fill(int position, ListItem item)
        {
            text.setText(item.label);
            // Alternates row shading: position 0 gets BGCOLOR_LIGHT_DARK, position 1 gets
            // BGCOLOR_LIGHT_LIGHT, and so on.
            view.setBackgroundColor(position % 2 == 1 ? Constants.BGCOLOR_LIGHT_LIGHT : Constants.BGCOLOR_LIGHT_DARK);
        }
    }
}
