/*
 * Adapts a list or array of SpinnerItem objects to a Spinner. It uses one layout for the closed
 * view and another for the dropdown rows, with the item_spinner layouts as defaults when none are
 * given. Both view methods recycle rows through a ViewHolder kept in the view's tag, and the
 * holder writes the item's text and background. Positions can also be looked up by an item's
 * string key.
 */
package com.norbetra.android.elixir.gui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.Utils;

import java.util.List;

public class SpinnerItemAdapter extends ArrayAdapter<SpinnerItem> {

    /**
     * Layout inflated for the collapsed spinner view in getView.
     */
    protected int itemLayoutRes;

    /**
     * Layout inflated for each dropdown row. It is also registered with the base adapter through
     * setDropDownViewResource.
     */
    protected int dropdownItemLayoutRes;

    public SpinnerItemAdapter(Context context, int itemLayoutRes, int dropdownItemLayoutRes, List<SpinnerItem> items) {
        super(context, itemLayoutRes, items);
        this.itemLayoutRes = itemLayoutRes;
        this.dropdownItemLayoutRes = dropdownItemLayoutRes;
        this.setDropDownViewResource(dropdownItemLayoutRes);
    }

    public SpinnerItemAdapter(Context context, List<SpinnerItem> items) {
        this(context, R.layout.item_spinner, R.layout.item_spinner_dropdown, items);
    }

    public SpinnerItemAdapter(Context context, int itemLayoutRes, int dropdownItemLayoutRes, SpinnerItem... items) {
        super(context, itemLayoutRes, items);
        this.itemLayoutRes = itemLayoutRes;
        this.dropdownItemLayoutRes = dropdownItemLayoutRes;
        this.setDropDownViewResource(dropdownItemLayoutRes);
    }

    public SpinnerItemAdapter(Context context, SpinnerItem... items) {
        this(context, R.layout.item_spinner, R.layout.item_spinner_dropdown, items);
    }

    /**
     * Integer keys are matched as their decimal string, so key 7 finds an item whose key is "7".
     */
    public int getPositionByKey(int key) {
        return getPositionByKey(Integer.toString(key));
    }

    /**
     * A linear scan that returns the first matching position, or -1 when no item has this key.
     * Every item needs a non-null key, since equals is called on it.
     */
    public int getPositionByKey(String key) {
        for (int i = 0; i < getCount(); i++) {
            SpinnerItem item = getItem(i);
            if (item.key.equals(key))
                return i;
        }
        return -1;
    }

    /**
     * Caches the row view and its TextView with id text, so every layout used with this adapter
     * must contain that id.
     */
    public static class ViewHolder {

        protected View view;

        protected TextView text;

        public ViewHolder(View view) {
            this.view = view;
            text = (TextView) view.findViewById(R.id.text);
        }

        public void fill(int position, SpinnerItem item) {
            // A single space is passed as the alternative to item.value.
            text.setText(Utils.coalesceNotEmpty(new String[] { item.value, " " }));

            // Either branch resets the background, so a recycled row never keeps the previous
            // item's background.
            if (item.getBackground() != null) {
                view.setBackgroundColor(android.R.color.transparent);
                view.setBackgroundResource(item.getBackground());
            } else {
                view.setBackgroundDrawable(null);
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so any layout params on the root of the item layout are
            // not applied.
            convertView = LayoutInflater.from(getContext()).inflate(itemLayoutRes, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        SpinnerItem item = getItem(position);
        holder.fill(position, item);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Unlike getView, the parent is supplied (without attaching), so the dropdown row's
            // layout params are resolved against it.
            convertView = LayoutInflater.from(getContext()).inflate(dropdownItemLayoutRes, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        SpinnerItem item = getItem(position);
        holder.fill(position, item);
        return convertView;
    }

}
