/*
 * Lets an item build a separate dropdown view and check whether a given view suits it.
 */
package com.norbetra.android.ui.list;

import android.content.Context;
import android.view.ViewGroup;

import com.norbetra.android.ui.list.itemview.ItemView;

public interface HasDropdownView {
	
	public ItemView newDropdownView(Context context, ViewGroup parent);
	
	public boolean acceptDropdownView(ItemView cell);

}
