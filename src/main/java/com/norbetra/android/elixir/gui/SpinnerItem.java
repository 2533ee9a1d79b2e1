/*
 * Pairs a string key with a display value for spinners and selectors. toString returns the value,
 * so adapters show the value, while equals and hashCode use only the key. That split lets
 * getPositionById find an item by key through the adapter's getPosition, using a probe whose value
 * is empty.
 */
package com.norbetra.android.elixir.gui;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class SpinnerItem implements Comparable<SpinnerItem> {

    protected String key;

    protected String value;

    protected Integer backgroundRes;

    public SpinnerItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public SpinnerItem(int key, String value) {
        this(Integer.toString(key), value);
    }

    public String getKey() {
        return key;
    }

    /**
     * Throws NumberFormatException when the key is not a decimal integer.
     */
    public int getKeyInt() {
        return Integer.parseInt(key);
    }

    public String getValue() {
        return value;
    }

    public SpinnerItem setBackground(Integer backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    public Integer getBackground() {
        return backgroundRes;
    }

    public String toString() {
        return value;
    }

    public boolean equals(Object o) {
        boolean result = false;
        if ((o != null) && (o instanceof SpinnerItem)) {
            SpinnerItem si = (SpinnerItem) o;
            result = (key.equals(si.key));
        }
        return result;
    }

    public int hashCode() {
        return key.hashCode();
    }

    public static int getPositionById(Spinner spinner, String key) {
        @SuppressWarnings("unchecked")
        ArrayAdapter<SpinnerItem> adapter = (ArrayAdapter<SpinnerItem>) spinner.getAdapter();
        SpinnerItem fakeItem = new SpinnerItem(key, "");
        // Returns -1 when no item with that key is in the adapter.
        return adapter.getPosition(fakeItem);
    }

    public static int getPositionById(Spinner spinner, int key) {
        return getPositionById(spinner, Integer.toString(key));
    }

    @Override
    public int compareTo(SpinnerItem another) {
        // Orders by value, ignoring case, so two items with different keys can compare as equal
        // while equals returns false.
        return value.compareToIgnoreCase(another.value);
    }

}
