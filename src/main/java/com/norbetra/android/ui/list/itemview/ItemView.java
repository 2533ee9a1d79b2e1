package com.norbetra.android.ui.list.itemview;

import com.norbetra.android.ui.list.item.Item;

/*
 * View with methods for prepare view and set item to this view
 */
public interface ItemView {

	/*
	 * Link to all UI from layout (eg. by findViewById)
	 */
	public void prepareItemView();

	/*
	 * Set item to view
	 */
	public void setObject(Item item);

}
