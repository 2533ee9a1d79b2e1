/*
 * Shows label/value rows in a ListView from PropertyItem objects built with chained setters. Each
 * item's type picks one of two row layouts, and getItemViewType reports that type so recycled
 * views only come back to rows with the same layout. A ViewHolder stored in each row's tag caches
 * its three TextViews. Null text hides the matching TextView, and rows alternate between two
 * background colours by position. PropertyItem.add lets callers build a list that skips items
 * whose value is null.
 */
package com.norbetra.android.elixir.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.StringUtil;

import java.util.List;

public class PropertyAdapter extends ArrayAdapter<PropertyAdapter.PropertyItem> {

    private LayoutInflater inflater;

    /**
     * View type ids returned by getItemViewType; they must stay 0 and 1 because getViewTypeCount
     * reports exactly 2 types.
     */
    public static int TYPE_SHORT = 0;
    public static int TYPE_LONG = 1;

    public PropertyAdapter(Context context, List<PropertyItem> properties) {
        // The layout given to the superclass is not used for drawing, since getView below inflates
        // its own layout for each item type.
        super(context, R.layout.item_property_short, properties);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        PropertyItem modelItem = getItem(position);
        return modelItem.type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PropertyItem modelItem = getItem(position);
        ViewHolder holder;

        // A row is inflated only when nothing is recycled. Because the adapter reports separate
        // view types, a recycled convertView already has the layout for this item's type, so its
        // cached holder can be reused.
        if (convertView == null) {
            int layout = modelItem.type == TYPE_LONG ? R.layout.item_property_long : R.layout.item_property_short;

            convertView = inflater.inflate(layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.fill(position, modelItem);

        return convertView;
    }

    static class ViewHolder {

        View view;

        TextView nameTV;

        TextView valueTV;

        TextView helpTV;

        public ViewHolder(View view) {
            this.view = view;

            // Both row layouts are expected to contain all three ids, since fill touches each
            // TextView even when its text is null.
            this.nameTV = (TextView) view.findViewById(R.id.name);
            this.valueTV = (TextView) view.findViewById(R.id.value);
            this.helpTV = (TextView) view.findViewById(R.id.help);
        }

        public void fill(int position, PropertyItem info) {
            fillIfExists(info.name, nameTV);
            fillIfExists(info.value, valueTV);
            fillIfExists(info.help, helpTV);

            // Striping goes by list position, not by item: position 0 gets BGCOLOR_LIGHT_DARK, 1
            // gets BGCOLOR_LIGHT_LIGHT, and 2 the dark one again. This runs on every fill, so
            // recycled rows are recoloured for their new position.
            view.setBackgroundColor(position % 2 == 0 ? Constants.BGCOLOR_LIGHT_DARK : Constants.BGCOLOR_LIGHT_LIGHT);
        }

        /**
         * Visibility is set in both branches because a recycled row may have been hidden by an
         * earlier item whose text was null.
         */
        protected void fillIfExists(CharSequence value, TextView view) {
            if (value == null) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                view.setText(value);
            }
        }

    }

    public static class PropertyItem {

        protected Context context;

        /**
         * Selects the row layout; any value other than TYPE_SHORT or TYPE_LONG falls outside the
         * two view types the adapter reports.
         */
        protected int type = TYPE_SHORT;

        protected CharSequence name;

        protected CharSequence value;

        protected CharSequence help;

        public PropertyItem(Context context) {
            this.context = context;
        }

        public PropertyItem(Context context, int name) {
            this(context);
            name(name);
        }

        public PropertyItem(Context context, CharSequence name) {
            this(context);
            name(name);
        }

        /**
         * Merges a list of items into one long row labelled name. Each item contributes "\n", its
         * name, a space and its value, and this is passed to StringUtil.append with a newline
         * separator when longName is true and an empty one otherwise. For items A=1 and B=2 the
         * pieces are "\nA 1" and "\nB 2". An empty list leaves value null, so add would drop this
         * row.
         */
        public PropertyItem(Context context, CharSequence name, List<PropertyItem> list, boolean longName) {
            this(context);

            if (list.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (PropertyItem item : list)
                    StringUtil.append(sb, "\n" + item.name + " " + item.value, longName ? "\n" : "");
                value = sb.toString();
            }
            type = TYPE_LONG;
            this.name = name;
        }

        public PropertyItem type(int type) {
            this.type = type;
            return this;
        }

        public PropertyItem setLong() {
            return type(PropertyAdapter.TYPE_LONG);
        }

        public PropertyItem name(int name) {
            this.name = context.getText(name);
            return this;
        }

        public PropertyItem name(CharSequence name) {
            this.name = name;
            return this;
        }

        public CharSequence getName() {
            return name;
        }

        public PropertyItem value(CharSequence value) {
            this.value = value;
            return this;
        }

        /**
         * Numbers are stored as their decimal text. A null number leaves value null, which hides
         * the value view and makes add skip the item.
         */
        public PropertyItem value(Integer value) {
            this.value = (value != null ? value.toString() : null);
            return this;
        }

        public PropertyItem value(Long value) {
            this.value = (value != null ? value.toString() : null);
            return this;
        }

        public CharSequence getValue() {
            return value;
        }

        public boolean isValueNull() {
            return value == null;
        }

        public PropertyItem help(Integer help) {
            // An Integer is treated as a string resource id and resolved through the item's
            // context; null clears the help text.
            this.help = (help == null ? null : context.getText(help));
            return this;
        }

        public PropertyItem help(CharSequence help) {
            this.help = help;
            return this;
        }

        public CharSequence getHelp() {
            return help;
        }

        public boolean isHelpNull() {
            return help == null;
        }

        /**
         * Appends this item only when it has a value, so callers can chain optional properties
         * without null checks.
         */
        public void add(List<PropertyItem> list) {
            if (value != null)
                list.add(this);
        }

    }

}
