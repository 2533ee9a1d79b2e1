package com.norbetra.android.elixir.gui;

import android.view.View;

/**
 * Row model holding an icon resource, text and a click listener. Equality and hashing use only the
 * text, and ordering compares the text's string form ignoring case. The text must be non-null.
 */
public class ListItem implements Comparable<ListItem> {

	protected int iconRes;
	protected CharSequence text;
	protected View.OnClickListener onClickListener;

	public ListItem(int iconRes, CharSequence text, View.OnClickListener onClickListener) {
		super();
		this.iconRes = iconRes;
		this.text = text;
		this.onClickListener = onClickListener;
	}

	/**
	 * With this constructor iconRes keeps its default value, 0.
	 */
	public ListItem(CharSequence text, View.OnClickListener onClickListener) {
		super();
		this.text = text;
		this.onClickListener = onClickListener;
	}

	public int getIconRes() {
		return iconRes;
	}

	public CharSequence getText() {
		return text;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public String toString() {
		return text.toString();
	}

	public boolean equals(Object o) {
		if (o != null && o instanceof ListItem) {
			ListItem li = (ListItem) o;
			// Equality is case-sensitive while compareTo ignores case, so "Apps" and "apps"
			// compare as 0 but are not equal.
			return text.equals(li.text);
		}
		return false;
	}

	public int hashCode() {
		return text.hashCode();
	}

	@Override
	public int compareTo(ListItem another) {
		return text.toString().compareToIgnoreCase(another.text.toString());
	}

}
