/*
 * Base model for list rows: enabled, selected and availability flags, click actions read by
 * UIUtils.linkListViewActions, and one plain tag plus keyed tags. Subclasses build their row view
 * by inflating a layout and say through acceptView which views fit them; canBeLastItem drives the
 * list trimming in UIUtils.
 */
package com.norbetra.android.ui.list.item;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbetra.android.ui.list.itemview.ItemView;

public abstract class Item {

	public boolean enabled = true;
	public boolean selected = false;
	public boolean notAvailable = false;
	public View.OnClickListener onClickAction = null;
	public View.OnLongClickListener onLongClickAction = null;
	private Object mTag;
	/**
	 * Created on the first keyed setTag; getTag(key) returns null until then.
	 */
	private SparseArray<Object> mTags;

	public Object getTag() {
		return mTag;
	}

	public void setTag(Object tag) {
		this.mTag = tag;
	}

	public Object getTag(int key) {
		return mTags == null ? null : mTags.get(key);
	}

	public void setTag(int key, Object tag) {
		if (mTags == null) {
			mTags = new SparseArray<Object>();
		}
		mTags.put(key, tag);
	}

	/**
	 * These setters return this so calls can be chained.
	 */
	public Item setSelected(boolean selected) {
		this.selected = selected;
		return this;
	}

	public Item setNotAvailable(boolean notAvailable) {
		this.notAvailable = notAvailable;
		return this;
	}

	public Item setOnClickAction(View.OnClickListener onClickAction) {
		this.onClickAction = onClickAction;
		return this;
	}

	public Item setOnLongClickAction(View.OnLongClickListener onLongClickAction) {
		this.onLongClickAction = onLongClickAction;
		return this;
	}

	/**
	 * If this item has enough content so user sees it in the last line of list
	 * and has separator after it.
	 */
	public boolean canBeLastItem() {
		return true;
	}

	public abstract ItemView newView(Context context, ViewGroup parent);

	public abstract boolean acceptView(ItemView cell);

	protected static ItemView createCellFromXml(Context context, int layoutID, ViewGroup parent) {
		// attachToRoot is false, so parent only supplies layout params; the layout's root must be
		// an ItemView or the cast fails.
		return (ItemView) LayoutInflater.from(context).inflate(layoutID, parent, false);
	}

}
